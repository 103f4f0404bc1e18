/*
 * Relays the button chosen in UmountConfirmDialog to the pending unmount session as an OpResult,
 * chosen by the mode given at construction. Mode 0 sends (true, false), mode 1 sends (true, true),
 * and any other mode sends (false, false).
 */
package app.dialogs;

import android.content.DialogInterface;

import app.operation.OpResult;
import app.storage.access.UmountSessionState;

public final class UmountChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final UmountConfirmDialog owner;
    public UmountChoiceListener(UmountConfirmDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                UmountConfirmDialog confirmDialog = owner;
                UmountSessionState session = confirmDialog.session;
                // A null session means nothing is waiting for a reply, so only the clearing step
                // runs.
                if (session != null) {
                    session.target.onResult(new OpResult(true, false));
                }
                // Clearing the session after replying stops the owner's onDismiss, which runs
                // after a button closes the dialog, from sending a second (false, false) result.
                confirmDialog.session = null;
                return;
            }
            case 1: {
                UmountConfirmDialog confirmDialog = owner;
                UmountSessionState session = confirmDialog.session;
                if (session != null) {
                    session.target.onResult(new OpResult(true, true));
                }
                confirmDialog.session = null;
                return;
            }
            default: {
                UmountConfirmDialog confirmDialog = owner;
                UmountSessionState session = confirmDialog.session;
                if (session != null) {
                    session.target.onResult(new OpResult(false, false));
                }
                confirmDialog.session = null;
                return;
            }
        }
    }
}
