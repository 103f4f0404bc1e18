/*
 * Click listener tied to a HexEditActivity and an index; its onClick is native, and the static
 * block passes a fixed number to NativeUtil when the class loads.
 */
package app.torrenix;

import android.view.View;

import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.protect.NativeUtil;

public final class ActivityClickListener implements View.OnClickListener {
    public final int index;

    public final HexEditActivity activity;

    static {
        NativeUtil.classesInit0(77);
    }

    public ActivityClickListener(HexEditActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final native void onClick(View param);
}
