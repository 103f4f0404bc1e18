/*
 * A TextWatcher shared by two dialogs that picks its behaviour by index: kind 0 serves
 * TextInputDialog and kind 2 serves CreateArchiveDialog. Only afterTextChanged does anything,
 * clearing the owner's error display once the user edits. The other two callbacks do nothing for
 * those kinds, and any other kind throws UnsupportedOperationException from all three.
 */
package app.dialog2;

import android.text.Editable;
import android.text.TextWatcher;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.DialogFragment;

public final class DialogTextWatcher implements TextWatcher {
    public final DialogFragment owner;
    public final int index;

    static {
        NativeUtil.classesInit0(166);
    }

    /**
     * The owner must be the dialog type that matches index, since afterTextChanged casts it
     * without checking.
     */
    public DialogTextWatcher(DialogFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    public final native void handleEditable(Editable editable);

    public final native void handleChange(CharSequence s, int start, int before, int count);

    @Override
    public void afterTextChanged(Editable s) {
        switch (index) {
            case 2:
                // The create-archive dialog's password confirmation: a new try clears the mismatch
                // error.
                ((app.dialogs.CreateArchiveDialog) owner).binding.secondTil.setError(null);
                return;
            case 0:
                // The data inspector's edit dialog: a new try hides the last error.
                ((TextInputDialog) owner).errorView.setVisibility(android.view.View.GONE);
                return;
            default:
                throw new UnsupportedOperationException("DialogTextWatcher kind " + index);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (index) {
            case 0:
            case 2:
                return;
            default:
                throw new UnsupportedOperationException("DialogTextWatcher kind " + index);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (index) {
            case 0:
            case 2:
                return;
            default:
                throw new UnsupportedOperationException("DialogTextWatcher kind " + index);
        }
    }
}
