/*
 * Presents a non-cancelable bottom sheet bound to a ProgressState, with an action button that
 * cancels the work and closes the sheet. The model field must be assigned before the view is
 * created, since onCreateView binds whatever it holds.
 */
package app.dialogs;

import androidx.databinding.DataBindingUtil;

import app.dialog4.BaseDialogFragment;
import app.files.task.ProgressState;
import app.ui.binding.BaseItemBinding;
import app.ui.binding.DownloadProgressBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoadingProgressDialog extends BaseDialogFragment {
  public ProgressState model;

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    BaseItemBinding itemBinding = (BaseItemBinding) DataBindingUtil.inflate(in.mfile.R.layout.bottom_file_loading_progress, layoutInflater, viewGroup);
    ProgressState progressState = this.model;
    DownloadProgressBinding binding = (DownloadProgressBinding) itemBinding;
    // Registering the state lets the binding follow its changes; the dirty bit, notify and rebind
    // push the first values into the views.
    binding.updateRegistration(0, progressState);
    binding.boundItem = progressState;
    synchronized (binding) {
      binding.mDirtyFlags |= 1L;
    }
    binding.notifyPropertyChanged(115);
    binding.requestRebind();
    // ActionClickListener kind 0 sets the state's cancelled flag and dismisses this sheet.
    itemBinding.actionButton.setOnClickListener(new ActionClickListener(0, this));
    return itemBinding.root;
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    setCancelable(false);
    androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
    return new com.google.android.material.bottomsheet.BottomSheetDialog(activity, getTheme());
  }
}
