/*
 * A dialog show listener whose onShow is a native method; the class calls NativeUtil.classesInit0
 * when it loads.
 */
package app.picker;

import android.content.DialogInterface;

import com.dratenex.protect.NativeUtil;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    static {
        NativeUtil.classesInit0(195);
    }

    @Override
    public final native void onShow(DialogInterface d);
}
