/*
 * Turns a press on a confirmation dialog's button into a boolean answer. Index 0 reports true and
 * any other index reports false. The answer goes to the owning fragment's listener.
 */
package app.dialog4;

import android.content.DialogInterface;

import com.dratenex.protect.NativeUtil;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final ConfirmDialogFragment owner;

    static {
        NativeUtil.classesInit0(58);
    }

    public ButtonClickListener(ConfirmDialogFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The listener is read at click time, so one set after the dialog was built is still used.
        // When it is null the press reports nothing.
        if (owner.listener != null) {
            owner.listener.onConfirm(index == 0);
        }
    }
}
