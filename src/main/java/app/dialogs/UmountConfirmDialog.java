package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog4.BaseDialogFragment;
import app.operation.OpResult;
import app.session.UmountSession;
import app.vfs.FilePath;
import in.mfile.R;

/**
 * Asks whether to save or discard before unmounting target; the answer goes to session.callback as
 * an OpResult.
 */
public class UmountConfirmDialog extends BaseDialogFragment {
    public FilePath target;
    public UmountSession session;

    @Override
    public final void A(Context context) {
        super.A(context);
        target = (FilePath) k.getParcelable("file_key");
    }

    @Override
    public final Dialog W(Bundle savedInstanceState) {
        androidx.appcompat.app.n_2 context = j();
        androidx.appcompat.app.j_2 builder = new androidx.appcompat.app.j_2(context);
        builder.m(R.string.umount);
        androidx.appcompat.app.g_2 params = (androidx.appcompat.app.g_2) builder.h;
        // target comes from the "file_key" argument and must not be null here.
        params.f = o().getString(R.string.umount_message, target.name);
        builder.k(R.string.save, new UmountChoiceListener(this, 0));
        builder.i(R.string.discard, new UmountChoiceListener(this, 1));
        builder.j(R.string.cancel, new UmountChoiceListener(this, 2));
        return builder.b();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        UmountSession session = this.session;
        // When a button was pressed, its listener has already cleared session, so this sends
        // (false, false) only for a dismiss without a button.
        if (session != null) {
            session.callback.accept(new OpResult(false, false));
        }
    }
}
