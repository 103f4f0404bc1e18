package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog4.BaseDialogFragment;

import app.ui.binding.ArchiveInfoBinding2;

import in.mfile.R;

import java.util.Objects;

import app.files.task.ParcelableItem;

import app.notify.Messages;

/**
 * Reports an archive test that found no errors, with a single OK button.
 */
public class TestArchiveResultDialog extends BaseDialogFragment {
  public ParcelableItem result;

  public TestArchiveResultDialog() {

  }

  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);

    final Bundle args = getArguments();
    Objects.requireNonNull(args);
    // Null when the argument is missing; the binding then receives null.
    result = (ParcelableItem) args.getParcelable("result_key");
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final AppCompatActivity activity = (AppCompatActivity) getActivity();
    ArchiveInfoBinding2 binding = (ArchiveInfoBinding2) Messages.inflate(activity, activity, R.layout.test_archive_result_no_errors, null);
    binding.info = result;
    synchronized (binding) {
      // Marked dirty under the binding's monitor so the requested rebind picks up the new result.
      binding.dirtyFlags |= 1L;
    }
    binding.notifyPropertyChanged(86);
    binding.requestRebind();

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.test_archive_no_errors);
    builder.setView(binding.root);
    builder.setPositiveButton(R.string.ok, null);

    return builder.create();
  }
}
