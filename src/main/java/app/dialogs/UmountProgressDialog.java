/*
 * Shows the progress of a running unmount batch task in a non-cancelable dialog. onCreateDialog
 * finds the task by operationId and binds it to the dialog_umount_progress layout. Background just
 * closes the dialog, Abort goes to an ActionListener, and onDismiss passes the context and task to
 * NativeBridge.a unless backgrounded is set.
 */
package app.dialogs;

import androidx.databinding.DataBindingUtil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.preference.ActionListener;
import app.filemanager.bridge.NativeBridge;
import app.operation.BatchTask;
import app.ui.binding.ProgressItemBinding2;
import com.dratenex.files.operations.OperationRunner;
import in.mfile.R;

public class UmountProgressDialog extends OperationFragment {
    public BatchTask umountSession;
    /**
     * When true, onDismiss skips the NativeBridge.a call; this class never sets it itself.
     */
    public boolean backgrounded;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the dialog not cancelable, only its buttons close it, so onDismiss always follows
        // one of them.
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressItemBinding2 binding = (ProgressItemBinding2) DataBindingUtil.inflate(R.layout.dialog_umount_progress, LayoutInflater.from(requireContext()), null);

        umountSession = (BatchTask) OperationRunner.findById(operationId);
        // Registering the task at slot 0 makes the binding observe it, and the dirty bit plus
        // requestRebind forces the first bind.
        binding.updateRegistration(0, umountSession);
        binding.mSource = umountSession;
        // mark the bound operation as changed
        synchronized (binding) {
            binding.mDirtyFlags |= 1L;
        }
        binding.notifyPropertyChanged(115);
        binding.requestRebind();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setView(binding.root);
        builder.setTitle(R.string.umounting);
        builder.setPositiveButton(R.string.background, null);
        builder.setNegativeButton(R.string.abort, new ActionListener(this, 12));
        return builder.create();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!backgrounded) {
            NativeBridge.a(requireContext(), umountSession);
        }
    }
}
