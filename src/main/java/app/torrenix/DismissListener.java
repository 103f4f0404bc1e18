/*
 * Popup dismiss listener tied to a HexEditActivity and an index; onDismiss is native, and the
 * static block passes a fixed number to NativeUtil when the class loads.
 */
package app.torrenix;

import android.widget.PopupWindow;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.protect.NativeUtil;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public final int index;

    public final HexEditActivity activity;

    static {
        NativeUtil.classesInit0(84);
    }

    @Override
    public final native void onDismiss();

    public DismissListener(HexEditActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
}
