package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

public final class ErrorClearingWatcher implements TextWatcher {
  public final int kind;
  public final HexDialog owner;

  public ErrorClearingWatcher(HexDialog hexDialog, int i) {
    this.kind = i;
    this.owner = hexDialog;
  }

  @Override // android.text.TextWatcher
  public final void afterTextChanged(Editable editable) {
    // Only onTextChanged acts; the other callbacks do nothing.
    int i = this.kind;
  }

  @Override // android.text.TextWatcher
  public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    int i4 = this.kind;
  }

  @Override // android.text.TextWatcher
  public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    // Typing clears the error on the edited field: kind 0 the offset field, any other kind the
    // value field.
    switch (this.kind) {
      case 0:
        this.owner.binding.offsetLayout.setError(null);
        this.owner.binding.offsetLayout.setErrorEnabled(false);
        return;
      default:
        this.owner.binding.valueLayout.setError(null);
        this.owner.binding.valueLayout.setErrorEnabled(false);
        return;
    }
  }
}
