package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.ProgressBinding;

import com.dratenex.files.operations.OperationRunner;

import in.mfile.R;

import app.archive.ListOperation;

import app.preference.ActionListener;

import app.notify.Messages;

/**
 * Non-cancelable progress dialog for the archive test operation identified by operationId.
 */
public class TestArchiveProgressDialog extends OperationFragment {
  public ListOperation task;

  public TestArchiveProgressDialog() {

  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelable(false);
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    ProgressBinding binding = (ProgressBinding) DataBindingUtil.inflate(R.layout.dialog_test_archive_progress, inflater, null);

    // Null once the operation is no longer registered; the binding then shows null.
    ListOperation found = (ListOperation) OperationRunner.findById(operationId);
    task = found;

    binding.updateRegistration(0, found);
    binding.task = found;
    synchronized (binding) {
      binding.dirtyFlags |= 1L;
    }
    binding.notifyPropertyChanged(115);
    binding.requestRebind();

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(binding.root);

    String message = "";
    // Without a task the dialog message stays empty.
    if (task != null) {
      int pos = 5;
      message = Messages.getMessage(getContext(), pos);
    }

    builder.setTitle(message);

    // Background has no listener of its own. Only abort is routed through this fragment.
    builder.setPositiveButton(R.string.background, null);
    builder.setNegativeButton(R.string.abort, new ActionListener(this, 11));

    Dialog dialog = builder.create();
    return dialog;
  }

}
