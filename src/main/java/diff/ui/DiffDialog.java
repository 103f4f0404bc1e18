/*
 * Dialog window that DiffFragment.onCreateDialog creates with the app theme to host the
 * comparison; it keeps a reference to the fragment. DiffDialogApi sends scripted key events
 * through this dialog, and back and shortcut handling fall through to the standard Dialog
 * behaviour.
 */
package diff.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.dratenex.protect.NativeUtil;

/**
 * Dialog shown by the diff fragment.
 */
public final class DiffDialog
        extends Dialog {

    /** Reference to the diff fragment */
    public final DiffFragment owner;

    static {
        NativeUtil.classesInit0(100);
    }

    public DiffDialog(DiffFragment owner, Context context, int theme) {
        super(context, theme);
        this.owner = owner;
    }

    @Override
    public final void onBackPressed() {
        // Back closes the comparison, as the fragment's dialog.
        super.onBackPressed();
    }


    /**
     * Returns true if key event is handled via shortcut.
     *
     * @param keyCode       key code for shortcut
     * @param keyEvent      key event associated with shortcut
     * @return true if shortcut handled, false otherwise
     */
    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent keyEvent) {
        // Returning the superclass result leaves shortcuts that the dialog does not match
        // unhandled.
        return super.onKeyShortcut(keyCode, keyEvent);
    }
}
