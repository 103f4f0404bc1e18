/*
 * dismiss() opens a list popup of view-model entries for one BatchRenameDialog input. Kind 0 lists
 * the inputs under the first input field and stores the popup in dismissHook; any other kind lists
 * the outputs under the second input and stores it in showHook. An empty list shows nothing.
 */
package app.dialogs;

import androidx.databinding.ObservableArrayList;

import app.db.statements.ListPopupHolder;
import app.ui.RecyclerAdapter;

import app.commons.hex.ObjectWrapper;

import scroll.Dismissible;

public final class PopupLauncher implements Dismissible {
  public final int kind;

  public final BatchRenameDialog owner;

  public PopupLauncher(BatchRenameDialog hexDialog, int i) {
    this.kind = i;
    this.owner = hexDialog;
  }

  @Override // scroll.Dismissible
  public final void dismiss() {
    switch (this.kind) {
      case 0:
        BatchRenameDialog hexDialog = this.owner;
        if (((ObservableArrayList) hexDialog.viewModel.inputs.list).isEmpty()) {
          return;
        }
        hexDialog.dismissHook = new ListPopupHolder(hexDialog.requireContext());
        hexDialog.dismissHook.setAdapter2(new RecyclerAdapter((ObservableArrayList) hexDialog.viewModel.inputs.list, new ObjectWrapper(hexDialog)));
        hexDialog.dismissHook.showAnchoredTo(hexDialog.binding.firstInput);
        // Listener kind 1 clears dismissHook once this popup closes, so the field only refers to
        // an open popup.
        hexDialog.dismissHook.setOnDismissListener2(new PopupDismissListener(1, hexDialog));
        return;
      default:
        BatchRenameDialog hexDialog2 = this.owner;
        if (((ObservableArrayList) hexDialog2.viewModel.outputs.list).isEmpty()) {
          return;
        }
        hexDialog2.showHook = new ListPopupHolder(hexDialog2.requireContext());
        hexDialog2.showHook.setAdapter2(new RecyclerAdapter((ObservableArrayList) hexDialog2.viewModel.outputs.list, new app.spinner.DelegatingCallbacks(13, hexDialog2)));
        hexDialog2.showHook.showAnchoredTo(hexDialog2.binding.secondInput);
        // Listener kind 0 clears showHook, matching the field this branch set.
        hexDialog2.showHook.setOnDismissListener2(new PopupDismissListener(0, hexDialog2));
        return;
    }
  }
}
