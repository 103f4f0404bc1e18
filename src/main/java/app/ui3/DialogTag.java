package app.ui3;

import androidx.appcompat.app.l0_2;

/**
 * Pairs a dialog with an int tag; the two bottom-sheet dialogs register one as their sheet
 * callback, tagged 0 and 1.
 */
public final class DialogTag {
    public final int tag;
    public final l0_2 dialog;
    public DialogTag(l0_2 dialog, int tag) {
        this.tag = tag;
        this.dialog = dialog;
    }
}
