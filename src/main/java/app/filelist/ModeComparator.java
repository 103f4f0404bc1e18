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
    public final native int compare(Object obj, Object obj2);

    static {
        // Initialises the native methods of this class; compare() needs it before first use.
        NativeUtil.classesInit0(39);
    }
}
