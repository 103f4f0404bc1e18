/*
 * Clears a validation error on a BatchRenameDialog input layout as soon as its text changes: kind
 * 0 clears the offset layout and any other kind the length layout. Only onTextChanged acts; the
 * other two callbacks do nothing.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

public final class ErrorClearingWatcher implements TextWatcher {
  public final int kind;
  public final BatchRenameDialog owner;

  public ErrorClearingWatcher(BatchRenameDialog hexDialog, int i) {
    this.kind = i;
    this.owner = hexDialog;
  }

  @Override // android.text.TextWatcher
  public final void afterTextChanged(Editable editable) {
    int i = this.kind;
  }

  @Override // android.text.TextWatcher
  public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    int i4 = this.kind;
  }

  @Override // android.text.TextWatcher
  public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    switch (this.kind) {
      case 0:
        // Both the message and the error-enabled state are reset, so the layout stops showing an
        // error line.
        this.owner.binding.mOffsetLayout.setError(null);
        this.owner.binding.mOffsetLayout.setErrorEnabled(false);
        return;
      default:
        this.owner.binding.mLengthLayout.setError(null);
        this.owner.binding.mLengthLayout.setErrorEnabled(false);
        return;
    }
  }
}
