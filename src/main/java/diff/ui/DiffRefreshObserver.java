/*
 * A native LiveData observer for the diff text activity; besides the activity and an index, it
 * keeps two booleans, keepScroll and animate, that are set at construction and available to the
 * native onChanged.
 */
package diff.ui;

import androidx.lifecycle.Observer;

import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.protect.NativeUtil;

/**
 * Observer used by the diff text activity, carrying two flags;
 * the index selects the behaviour.
 */
public final class DiffRefreshObserver
        implements Observer {
    public final int index;
    /** Reference to the diff text activity */
    public final DiffTextActivity owner;
    public final boolean keepScroll;
    public final boolean animate;

    static {
        NativeUtil.classesInit0(105);
    }

    public DiffRefreshObserver(DiffTextActivity owner, boolean keepScroll, boolean animate, int index) {
        this.index = index;
        this.owner = owner;
        this.keepScroll = keepScroll;
        this.animate = animate;
    }

    @Override
    public final native void onChanged(Object data);
}
