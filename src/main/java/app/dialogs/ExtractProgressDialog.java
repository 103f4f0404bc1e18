/*
 * Shows the progress of a running file operation in a dialog that cannot be cancelled by back or
 * by tapping outside. The operation is looked up by the id OperationFragment read from the
 * arguments, bound to the layout and given a title from its type. Unless aborted is set when the
 * dialog goes away, the operation is passed to NativeBridge.a on dismissal.
 */
package app.dialogs;

import androidx.databinding.DataBindingUtil;

import app.filemanager.bridge.NativeBridge;
import app.notify.Messages;
import app.operation.FileOperation;
import app.preference.ActionListener;
import app.ui.binding.TaskProgressBinding;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dratenex.files.operations.AbstractOperation;
import com.dratenex.files.operations.OperationRunner;

public class ExtractProgressDialog extends OperationFragment {
  public FileOperation operation;
  public boolean aborted;

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setCancelable(false);
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    TaskProgressBinding itemBinding = (TaskProgressBinding) DataBindingUtil.inflate(in.mfile.R.layout.dialog_archive_extract_progress, LayoutInflater.from(requireContext()), null);
    FileOperation fileOperation = (FileOperation) OperationRunner.findById(this.operationId);
    this.operation = fileOperation;
    itemBinding.updateRegistration(0, fileOperation);
    itemBinding.viewModel = fileOperation;
    synchronized (itemBinding) {
      itemBinding.dirtyFlags |= 1L;
    }
    itemBinding.notifyPropertyChanged(115);
    itemBinding.requestRebind();
    androidx.appcompat.app.AlertDialog.Builder builderImpl = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
    builderImpl.setView(itemBinding.root);
    AbstractOperation operation = this.operation;
    // When no operation matches the id, the title falls back to an empty string.
    builderImpl.setTitle(operation != null ? Messages.getMessage(requireContext(), operation.getOperationType()) : "");
    // Background has no listener, so it only closes the dialog, which still reaches the onDismiss
    // hand-off below.
    builderImpl.setPositiveButton(in.mfile.R.string.background, null);
    builderImpl.setNegativeButton(in.mfile.R.string.abort, new ActionListener(this, 5));
    return builderImpl.create();
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    if (!this.aborted) {
      NativeBridge.a(requireContext(), this.operation);
    }
  }
}
