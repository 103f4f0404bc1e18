/*
 * Clears a stored popup or selection reference when a popup closes: kind 0 clears showHook and
 * kind 1 dismissHook on a BatchRenameDialog, and any other kind the FileManagerActivity selection,
 * so the owner no longer holds a closed popup.
 */
package app.dialogs;

import android.widget.PopupWindow;

import com.dratenex.files.ui.FileManagerActivity;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
  public final int kind;

  public final Object target;

  public PopupDismissListener(int i, Object obj) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void onDismiss() {
    switch (this.kind) {
      case 0:
        ((BatchRenameDialog) this.target).showHook = null;
        return;
      case 1:
        ((BatchRenameDialog) this.target).dismissHook = null;
        return;
      default:
        ((FileManagerActivity) this.target).selection = null;
        return;
    }
  }
}
