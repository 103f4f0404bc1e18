package app.filelist;

import file.order.SortComparator;

import com.dratenex.protect.NativeUtil;

import java.util.Comparator;

/**
 * Native comparator that wraps keyComparator, with sortMode picking how it is applied.
 */
public final class KeyedComparator implements Comparator {
    public final int sortMode;
    public final Comparator keyComparator;

    public KeyedComparator(SortComparator fileComparator, int i) {
        this.sortMode = i;
        this.keyComparator = fileComparator;
    }

    @Override
    public final native int compare(Object obj, Object obj2);

    static {
        NativeUtil.classesInit0(38);
    }
}
