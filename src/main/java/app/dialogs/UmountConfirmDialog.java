/*
 * Asks whether to save or discard changes before unmounting target, whose name appears in the
 * message, and hands the answer to session.target. The buttons go through UmountChoiceListener:
 * save is mode 0, discard 1 and cancel 2, and each clears session after replying. onDismiss sends
 * a (false, false) result only while session is still set, that is, when the dialog closes without
 * a button.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;
import app.operation.OpResult;
import app.storage.access.UmountSessionState;
import app.vfs.FilePath;
import in.mfile.R;

public class UmountConfirmDialog extends BaseDialogFragment {
    public FilePath target;
    /**
     * Needs to be set before a button is pressed; while it is null, replies are dropped.
     */
    public UmountSessionState session;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        target = (FilePath) getArguments().getParcelable("file_key");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AppCompatActivity context = (androidx.appcompat.app.AppCompatActivity) getActivity();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.umount);
        androidx.appcompat.app.AlertDialog.Builder params = builder;
        params.setMessage(getResources().getString(R.string.umount_message, target.name));
        builder.setPositiveButton(R.string.save, new UmountChoiceListener(this, 0));
        builder.setNegativeButton(R.string.discard, new UmountChoiceListener(this, 1));
        builder.setNeutralButton(R.string.cancel, new UmountChoiceListener(this, 2));
        return builder.create();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        UmountSessionState session = this.session;
        if (session != null) {
            session.target.onResult(new OpResult(false, false));
        }
    }
}
