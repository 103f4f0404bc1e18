package app.preference;

import android.content.DialogInterface;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog click listener that keeps an owner and a position.
 */
public final class ActionListener implements DialogInterface.OnClickListener {

    public final int position;

    public final DialogFragment preference;

    static {
        NativeUtil.classesInit0(132);
    }

    public ActionListener(DialogFragment op, int position) {
        this.position = position;
        this.preference = op;
    }

    /**
     * Android passes the button or list item in which.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.position) {
            case 5: {
                // Abort of an extraction: it stops and is not handed to the service.
                app.dialogs.ExtractProgressDialog dialog = (app.dialogs.ExtractProgressDialog) this.preference;
                dialog.aborted = true;
                if (dialog.operation != null) {
                    dialog.operation.cleanup();
                }
                return;
            }
            case 6: {
                // The archive options' apply: a mounted zip's names are read again in the chosen
                // charset, and the tabs list them again.
                app.dialogs.ArchiveOptionsDialog dialog = (app.dialogs.ArchiveOptionsDialog) this.preference;
                if (dialog.model != null) {
                    dialog.model.source.setEncoding(dialog.model.title);
                    dialog.controller.i();
                }
                return;
            }
            case 7: {
                // Abort of a copy or move: the transfer stops and is not handed to the service.
                app.dialogs.CopyProgressDialog dialog = (app.dialogs.CopyProgressDialog) this.preference;
                dialog.backgrounded = true;
                if (dialog.copyTask != null) {
                    dialog.copyTask.cleanup();
                }
                return;
            }
            case 8: {
                // Abort of a delete, likewise.
                app.dialogs.DeleteProgressDialog dialog = (app.dialogs.DeleteProgressDialog) this.preference;
                dialog.backgrounded = true;
                if (dialog.deleteOperation != null) {
                    dialog.deleteOperation.cleanup();
                }
                return;
            }
            case 10: {
                // The overwrite prompt's choice: apply to all, overwrite, keep both.
                app.dialogs.OverwriteConfirmDialog dialog = (app.dialogs.OverwriteConfirmDialog) this.preference;
                dialog.confirmed = true;
                if (dialog.listener != null) {
                    dialog.listener.onFlagsResult(dialog.applyToAllCheckBox.isChecked(), dialog.overwriteOption.isChecked(), dialog.keepBothOption.isChecked());
                }
                return;
            }
            case 11: {
                // Abort of an archive test.
                app.dialogs.TestArchiveProgressDialog dialog = (app.dialogs.TestArchiveProgressDialog) this.preference;
                if (dialog.task != null) {
                    dialog.task.cleanup();
                }
                return;
            }
            case 12: {
                // Abort of an unmount: the mounts not yet written stay.
                app.dialogs.UmountProgressDialog dialog = (app.dialogs.UmountProgressDialog) this.preference;
                dialog.backgrounded = true;
                if (dialog.umountSession != null) {
                    dialog.umountSession.cleanup();
                }
                return;
            }
            default:
                throw new UnsupportedOperationException("ActionListener kind " + this.position);
        }
    }

}
