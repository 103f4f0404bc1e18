/*
 * Asks what to do when a target file already exists, offering overwrite, skip or keep-both plus an
 * apply-to-all box. The file travels in the arguments under "file_key" and its path is shown as
 * the message. OK is handled by ActionListener kind 10, and any dismissal while confirmed is
 * false, Cancel included, reports three false flags to the listener.
 */
package app.dialogs;

import app.dialog4.BaseDialogFragment;
import app.vfs.FilePath;
import app.storage.access.UmountSessionState;
import app.preference.ActionListener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

public class OverwriteConfirmDialog extends BaseDialogFragment {
  public FilePath file;
  /**
   * Kept as fields so the OK handler can read the choices; the skip button is only a local and is
   * not stored.
   */
  public RadioButton overwriteOption, keepBothOption;
  public CheckBox applyToAllCheckBox;
  public UmountSessionState listener;
  /**
   * onDismiss reads this to decide whether to send the default answer, so it must be set before
   * the dialog closes.
   */
  public boolean confirmed = false;

  public static OverwriteConfirmDialog create(FilePath file) {
    Bundle bundle = new Bundle();
    OverwriteConfirmDialog dialog = new OverwriteConfirmDialog();
    bundle.putParcelable("file_key", file);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    this.file = (FilePath) this.getArguments().getParcelable("file_key");
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    androidx.appcompat.app.AppCompatActivity context = (androidx.appcompat.app.AppCompatActivity) getActivity();
    View view = LayoutInflater.from(context).inflate(in.mfile.R.layout.dialog_file_overwrite_confirm, null);
    overwriteOption = (RadioButton) view.findViewById(in.mfile.R.id.overwrite);
    RadioButton skipOption = (RadioButton) view.findViewById(in.mfile.R.id.skip);
    keepBothOption = (RadioButton) view.findViewById(in.mfile.R.id.both_keep);
    applyToAllCheckBox = (CheckBox) view.findViewById(in.mfile.R.id.checkBox);
    TextView messageTextView = (TextView) view.findViewById(in.mfile.R.id.message_text);
    FilePath filePath = this.file;
    // Without a file the message text keeps its layout default.
    if (filePath != null) {
      messageTextView.setText(filePath.getPath());
    }
    androidx.appcompat.app.AlertDialog.Builder builderImpl = new androidx.appcompat.app.AlertDialog.Builder(context);
    builderImpl.setTitle(in.mfile.R.string.file_exists);
    builderImpl.setView(view);
    builderImpl.setPositiveButton(in.mfile.R.string.ok, new ActionListener(this, 10));
    builderImpl.setNegativeButton(in.mfile.R.string.cancel, null);
    return builderImpl.create();
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    if (!this.confirmed) {
      UmountSessionState umountSessionState = this.listener;
      if (umountSessionState != null) {
        // A null listener gets no answer at all.
        umountSessionState.onFlagsResult(false, false, false);
      }
    }
  }
}
