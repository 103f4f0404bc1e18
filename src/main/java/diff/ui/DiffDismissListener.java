/*
 * Forwards popup dismissals in the diff fragment to a native onDismiss; the Java side keeps only
 * the owning fragment and the index it was built with.
 */
package diff.ui;

import android.widget.PopupWindow;

import com.dratenex.protect.NativeUtil;

/**
 * Popup dismiss listener for the diff fragment; the index selects the behaviour.
 */
public final class DiffDismissListener
        implements PopupWindow.OnDismissListener {
    public final int index;
    /** Reference to the fragment that owns this listener */
    public final DiffFragment owner;

    static {
        NativeUtil.classesInit0(102);
    }

    public DiffDismissListener(DiffFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final native void onDismiss();
}
