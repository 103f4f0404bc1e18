/*
 * Forwards popup dismissals in the diff text activity to a native onDismiss; the Java side keeps
 * only the activity and the index it was built with.
 */
package diff.ui;

import android.widget.PopupWindow;

import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.protect.NativeUtil;

/**
 * Popup dismiss listener for the diff text activity; the index selects the behaviour.
 */
public final class DiffMenuDismissListener
        implements PopupWindow.OnDismissListener {
    public final int index;
    /** Reference to the diff text activity */
    public final DiffTextActivity activity;

    static {
        NativeUtil.classesInit0(104);
    }

    public DiffMenuDismissListener(DiffTextActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final native void onDismiss();
}
