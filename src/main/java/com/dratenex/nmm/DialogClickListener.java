/*
 * Click listener for a DialogInterface that remembers a TerminalDialogFragment and an int position
 * from construction; the native onClick also receives the dialog's which index.
 */
package com.dratenex.nmm;

import android.content.DialogInterface;

import com.dratenex.protect.NativeUtil;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int position;
    public final TerminalDialogFragment dialog;

    static {
        NativeUtil.classesInit0(239);
    }

    public DialogClickListener(TerminalDialogFragment terminalDialogFragment, int position) {
        this.position = position;
        this.dialog = terminalDialogFragment;
    }

    @Override
    public final native void onClick(DialogInterface dialog, int which);
}
