/*
 * Shows archive option fields for one file in an alert dialog and lets the user pick a text
 * encoding from a popup list. onAttach reads the file from the arguments and wraps its key in a
 * model, and onCreateDialog binds that model and wires up the encoding popup and the buttons.
 */
package app.dialogs;

import app.archive.ArchiveMainViewModel;
import app.archive.ArchiveNameItem;
import app.dialog4.BaseDialogFragment;
import app.files.AppUtils;
import app.fileaccess.StorageHandle;
import app.vfs.FilePath;
import app.notify.Messages;
import app.preference.ActionListener;
import app.ui.AnchorClickListener;
import app.ui.ItemSelectListener;
import app.ui.binding.ArchiveFieldsBinding;
import app.ui.binding.ArchiveInfoBinding;
import app.ui.util.ArgConverter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.dratenex.aterm.DialogShowListener;

import androidx.appcompat.widget.ListPopupWindow;

public class ArchiveOptionsDialog extends BaseDialogFragment {
  public ArchiveFieldsBinding binding;
  public ArchiveNameItem model;
  public ArchiveMainViewModel controller;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Arguments holding a "file_key" entry are required; with no file the dialog dismisses itself
    // right away.
    FilePath file = (FilePath) this.getArguments().getParcelable("file_key");
    if (file == null) {
      dismiss();
      return;
    }
    Object shared = file.getFileKey();
    // The model is only created when the file key is a StorageHandle; otherwise it stays null and
    // a null model is bound below.
    if (shared instanceof StorageHandle) {
      this.model = new ArchiveNameItem((StorageHandle) shared);
    }
    this.controller = ArgConverter.getMainViewModel((androidx.appcompat.app.AppCompatActivity) context);
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
    this.binding = (ArchiveFieldsBinding) Messages.inflateBinding(activity, activity, in.mfile.R.layout.dialog_archive_options, null);
    String[] encodings = AppUtils.getEncodingNames();
    ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, encodings);
    // The popup lists the encoding names and is anchored to the status view, whose click opens it;
    // ItemSelectListener gets the same array to map a clicked position back to a name.
    ListPopupWindow popupWindow = new ListPopupWindow(activity);
    popupWindow.setAnchorView(this.binding.mStatusView);
    popupWindow.setAdapter(adapter);
    popupWindow.setOnItemClickListener(new ItemSelectListener(this, encodings, popupWindow, 1));
    this.binding.mStatusView.setOnClickListener(new AnchorClickListener(popupWindow, 1));
    ArchiveFieldsBinding binding = this.binding;
    ArchiveNameItem archiveNameItem = this.model;
    ArchiveInfoBinding infoBinding = (ArchiveInfoBinding) binding;
    // These steps follow the generated binding setter: register the observable, store it, mark the
    // dirty bit under the binding's lock, notify, then request a rebind so the fields show the
    // model.
    infoBinding.updateRegistration(0, archiveNameItem);
    infoBinding.mInfo = archiveNameItem;
    synchronized (infoBinding) {
      infoBinding.mDirtyFlags |= 1L;
    }
    infoBinding.notifyPropertyChanged(118);
    infoBinding.requestRebind();
    androidx.appcompat.app.AlertDialog.Builder builderImpl = new androidx.appcompat.app.AlertDialog.Builder(activity);
    builderImpl.setTitle(in.mfile.R.string.archive_options);
    builderImpl.setView(this.binding.root);
    // Apply goes through ActionListener kind 6; Cancel has no listener and only closes the dialog.
    builderImpl.setPositiveButton(in.mfile.R.string.apply, new ActionListener(this, 6));
    builderImpl.setNegativeButton(in.mfile.R.string.cancel, null);
    Dialog create = builderImpl.create();
    create.setOnShowListener(new DialogShowListener(this, 17));
    return create;
  }
}
