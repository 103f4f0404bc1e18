package app.dialogs;

import androidx.databinding.ObservableArrayList;

import app.db.statements.ListPopupHolder;
import app.ui.RecyclerAdapter;

import app.commons.hex.ObjectWrapper;

import scroll.Dismissible;

/**
 * kind 0 opens the bookmarks popup, any other kind the results popup.
 */
public final class PopupLauncher implements Dismissible {
  public final int kind;

  public final HexDialog owner;

  public PopupLauncher(HexDialog hexDialog, int i) {
    this.kind = i;
    this.owner = hexDialog;
  }

  @Override // scroll.Dismissible
  public final void dismiss() {
    switch (this.kind) {
      case 0:
        HexDialog hexDialog = this.owner;
        // Nothing to show for an empty list, so no popup is created.
        if (((ObservableArrayList) hexDialog.viewModel.bookmarks.items).isEmpty()) {
          return;
        }
        hexDialog.bookmarkPopup = new ListPopupHolder(hexDialog.j());
        hexDialog.bookmarkPopup.setAdapter2(new RecyclerAdapter((ObservableArrayList) hexDialog.viewModel.bookmarks.items, new ObjectWrapper(hexDialog)));
        hexDialog.bookmarkPopup.showAnchoredTo(hexDialog.binding.anchor);
        // The dismiss listener clears the field, so a closed popup is never kept.
        hexDialog.bookmarkPopup.setOnDismissListener2(new PopupDismissListener(1, hexDialog));
        return;
      default:
        HexDialog hexDialog2 = this.owner;
        if (((ObservableArrayList) hexDialog2.viewModel.results.items).isEmpty()) {
          return;
        }
        hexDialog2.resultPopup = new ListPopupHolder(hexDialog2.j());
        hexDialog2.resultPopup.setAdapter2(new RecyclerAdapter((ObservableArrayList) hexDialog2.viewModel.results.items, new m.n_2(13, hexDialog2)));
        hexDialog2.resultPopup.showAnchoredTo(hexDialog2.binding.anchor2);
        hexDialog2.resultPopup.setOnDismissListener2(new PopupDismissListener(0, hexDialog2));
        return;
    }
  }
}
