package app.dialog;

import android.content.DialogInterface;

import com.dratenex.protect.NativeUtil;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    static {
        // Native class setup must run before onClick is used.
        NativeUtil.classesInit0(157);
    }

    public final int position;
    public final ProgressDialogFragment owner;

    public DialogButtonListener(ProgressDialogFragment owner, int position) {
        this.position = position;
        this.owner = owner;
    }

    @Override
    public final native void onClick(DialogInterface dialog, int which);
}
