package app.filelist;

import com.dratenex.protect.NativeUtil;

import java.util.Comparator;

/**
 * Comparator whose ordering is implemented in native code and selected by sortMode.
 */
public final class ModeComparator implements Comparator {
    public final int sortMode;

    public ModeComparator(int i) {
        this.sortMode = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Rows of the installed apps by their titles (app labels): 1 ascending, 0 descending;
        // the two group folders stay ahead of the apps.
        FileEntry entry = (FileEntry) obj;
        FileEntry entry2 = (FileEntry) obj2;
        if (entry.directory != entry2.directory) {
            return entry.directory ? -1 : 1;
        }
        int order = entry.getTitle().toString().compareToIgnoreCase(entry2.getTitle().toString());
        return this.sortMode == 1 ? order : -order;
    }

    static {
        // Initialises the native methods of this class; compare() needs it before first use.
        NativeUtil.classesInit0(39);
    }
}
