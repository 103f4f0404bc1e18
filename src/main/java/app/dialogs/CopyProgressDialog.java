package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.TaskProgressBinding2;

import app.filemanager.bridge.NativeBridge;

import com.dratenex.files.operations.OperationRunner;

import in.mfile.R;

import app.operation.FileTransferOperation;

import app.preference.ActionListener;

import app.notify.Messages;

/**
 * Non-cancelable progress dialog for a copy operation looked up by operationId.
 */
public class CopyProgressDialog extends OperationFragment {

  public FileTransferOperation copyTask;

  /**
   * When true, dismissing skips handing the task back through NativeBridge.
   */
  public boolean backgrounded;

  public CopyProgressDialog() {

  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelable(false);
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    copyTask = (FileTransferOperation) OperationRunner.findById(operationId);
    TaskProgressBinding2 binding = (TaskProgressBinding2) DataBindingUtil.inflate(R.layout.dialog_copy_progress, inflater, null);

    FileTransferOperation task = copyTask;
    binding.updateRegistration(0, task);
    binding.operation = task;
    synchronized (binding) {
      binding.dirtyFlags |= 1L;
    }
    binding.notifyPropertyChanged(115);
    binding.requestRebind();

    CharSequence message;
    // A missing task shows the generic copying text. Otherwise the message is built from the
    // current progress.
    if (copyTask == null) {
      message = getString(R.string.copying);
    } else {
      final int percentage = copyTask.getOperationType();
      message = Messages.getMessage(getContext(), percentage);
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    AlertDialog.Builder params = builder;
    params.setView(binding.root);

    params.setTitle(message);

    builder.setPositiveButton(R.string.background, null);
    builder.setNegativeButton(R.string.abort, new ActionListener(this, 7));

    Dialog dialog = builder.create();

    return dialog;
  }

  @Override
  public final void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);

    // copyTask may be null here if the lookup failed.
    if (!backgrounded) {
      NativeBridge.a(getContext(), copyTask);
    }
  }
}
