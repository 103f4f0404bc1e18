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

    /**
     * Installed apps by their labels: sortMode 1 from A to Z, 0 from Z to A.
     */
    @Override
    public final int compare(Object obj, Object obj2) {
        String label = String.valueOf(((InstalledAppEntry) obj).appLabel);
        String other = String.valueOf(((InstalledAppEntry) obj2).appLabel);
        switch (this.sortMode) {
            case 0:
                return other.compareToIgnoreCase(label);
            case 1:
                return label.compareToIgnoreCase(other);
            default:
                throw new UnsupportedOperationException("ModeComparator kind " + this.sortMode);
        }
    }

    static {
        // Initialises the native methods of this class; compare() needs it before first use.
        NativeUtil.classesInit0(39);
    }
}
