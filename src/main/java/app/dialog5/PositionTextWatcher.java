/*
 * Text watcher shared by two dialogs, with its behaviour chosen by position: 3 expects a
 * CharsetConvertDialog target and 4 a SearchOptionsDialog target. Only onTextChanged acts, by
 * clearing and disabling the error on the target's input layout. beforeTextChanged and
 * afterTextChanged only check the kind. Any other position throws UnsupportedOperationException on
 * the first callback. The private helpers are native methods.
 */
package app.dialog5;

import android.text.Editable;
import android.text.TextWatcher;

import com.dratenex.protect.NativeUtil;

public final class PositionTextWatcher implements TextWatcher {

    public final int position;

    /**
     * Typed as Object. onTextChanged casts it to the dialog class that matches position, so a
     * mismatched pair fails with ClassCastException.
     */
    public final Object target;

    static {
        NativeUtil.classesInit0(201);
    }

    public PositionTextWatcher(int position, Object target) {
        this.position = position;
        this.target = target;
    }

    /**
     * Kinds 3 and 4 act only on onTextChanged; any other kind is not handled here.
     */
    private void checkKind() {
        switch (this.position) {
            case 3:
            case 4:
                return;
            default:
                throw new UnsupportedOperationException("PositionTextWatcher kind " + this.position);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing needs doing before a change; this call only rejects unknown kinds.
        checkKind();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.position) {
            case 3: {
                // Typing a new file name filter clears the error the convert button set.
                app.dialogs.CharsetConvertDialog dialog = (app.dialogs.CharsetConvertDialog) this.target;
                // Clearing the message and then disabling the error also removes the space the
                // layout kept for it.
                dialog.binding.inputLayout.setError(null);
                dialog.binding.inputLayout.setErrorEnabled(false);
                return;
            }
            case 4: {
                // Typing a new query clears the error the search button set.
                app.dialogs.SearchOptionsDialog dialog = (app.dialogs.SearchOptionsDialog) this.target;
                // Same two steps as kind 3, applied to the search dialog's field.
                dialog.binding.inputLayout.setError(null);
                dialog.binding.inputLayout.setErrorEnabled(false);
                return;
            }
            default:
                throw new UnsupportedOperationException("PositionTextWatcher kind " + this.position);
        }
    }

    private final native void n(int start, int count, int after, CharSequence s);

    private final native void o(int start, int count, int after, CharSequence s);

    private final native void p(int start, int count, int after, CharSequence s);

    private final native void q(int start, int count, int after, CharSequence s);

    private final native void r(int start, int count, int after, CharSequence s);

    private final native void s(int start, int count, int after, CharSequence s);

    @Override
    public final void afterTextChanged(Editable s) {
        // As in beforeTextChanged, this only rejects kinds other than 3 and 4.
        checkKind();
    }

    private final native void a(Editable after);

    private final native void b(Editable after);

    private final native void f(Editable after);

    private final native void i(Editable after);

    private final native void k(Editable after);

    private final native void m(Editable after);

}
