/*
 * Clears a validation error on one of the dialog's two input layouts as soon as the user edits the
 * matching field. The errors are set by ServerDialogButtonListener when the host or username is
 * empty. Kind 0 maps to sizeLayout and any other kind to unitLayout. The before and after
 * callbacks take no action for either kind.
 */
package com.dratenex.aterm;

import android.text.Editable;
import android.text.TextWatcher;

public final class ErrorClearingWatcher implements TextWatcher {
    public final int kind;
    public final CreateSshServerDialog owner;

    public ErrorClearingWatcher(CreateSshServerDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable e) {
        switch (kind) {
            case 0:
                break;
            default:
                break;
        }
    }

    private final void onEditableChangedA(Editable e) {
    }

    private final void onEditableChangedB(Editable e) {
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        switch (kind) {
            case 0:
                break;
            default:
                break;
        }
    }

    private final void onTextChangedA(int start, int count, int after, CharSequence cs) {
    }

    private final void onTextChangedB(int start, int count, int after, CharSequence cs) {
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int count, int after) {
        switch (kind) {
            case 0:
                CreateSshServerDialog dialog = this.owner;
                // Clearing the text and then disabling the error removes both the message and the
                // space the layout keeps for it.
                dialog.binding.sizeLayout.setError(null);
                dialog.binding.sizeLayout.setErrorEnabled(false);
                break;
            default:
                CreateSshServerDialog dialog2 = this.owner;
                dialog2.binding.unitLayout.setError(null);
                dialog2.binding.unitLayout.setErrorEnabled(false);
                break;
        }
    }
}
