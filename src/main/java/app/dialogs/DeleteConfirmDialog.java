/*
 * Asks the user to confirm a pending delete operation and reports the answer back to it. The
 * operation, found by operationId, is bound to the dialog_delete_confirm layout. A button press
 * sets confirmed and sends the answer through the operation adapter's resultHolder, while a
 * dismiss with no button press sends false. A confirmed delete opens DeleteProgressDialog for the
 * same adapter owner's id.
 */
package app.dialogs;

import androidx.databinding.DataBindingUtil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.archive.ArchiveBrowser;
import app.ui.binding.OperationItemBinding2;
import com.dratenex.files.operations.OperationRunner;
import in.mfile.R;

public class DeleteConfirmDialog extends OperationFragment implements DialogInterface.OnClickListener {
    public ArchiveBrowser deleteOperation;
    /**
     * Set by either button so that onDismiss, which also runs after a button closes the dialog,
     * does not report a second answer.
     */
    public boolean confirmed;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        OperationItemBinding2 binding = (OperationItemBinding2) DataBindingUtil.inflate(R.layout.dialog_delete_confirm, LayoutInflater.from(requireContext()), null);

        deleteOperation = (ArchiveBrowser) OperationRunner.findById(operationId);
        binding.updateRegistration(0, deleteOperation);
        binding.mOperation = deleteOperation;
        // mark the bound operation as changed
        synchronized (binding) {
            binding.dirtyFlags |= 1L;
        }
        binding.notifyPropertyChanged(115);
        binding.requestRebind();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setView(binding.root);
        builder.setTitle(R.string.delete);
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        confirmed = true;
        if (deleteOperation!=null) {
            // Both buttons come through here. OK sets loading and sends true; Cancel clears
            // loading, sends false and marks the adapter cancelled.
            final boolean positive = which == DialogInterface.BUTTON_POSITIVE;
            deleteOperation.loading = positive;
            if (deleteOperation.adapter!=null) {
                deleteOperation.adapter.resultHolder.onResult(positive);
                if (!positive) {// the user cancelled the operation
                    deleteOperation.adapter.cancelled = true;
                }
                if (positive) {
                    // Only a confirmed delete goes on to show its progress.
                    OperationFragment.create(deleteOperation.adapter.owner.id, DeleteProgressDialog.class).show(getParentFragmentManager(), "delete_progress");
                }
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers a close with no button press: the delete is then reported as declined and marked
        // cancelled.
        if (!confirmed && deleteOperation!=null) {
            deleteOperation.loading = false;
            if (deleteOperation.adapter!=null) {
                deleteOperation.adapter.resultHolder.onResult(Boolean.FALSE);
                deleteOperation.adapter.cancelled = true;// the user cancelled the operation
            }
        }
    }
}
