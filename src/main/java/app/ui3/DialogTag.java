/*
 * Bottom-sheet callback shared by FileOpenDialog and ProgressSheetDialog. When the sheet reaches
 * the hidden state, it cancels the dialog that owns it.
 */
package app.ui3;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class DialogTag extends BottomSheetBehavior.BottomSheetCallback {
    public final int tag;
    public final AppCompatDialog dialog;
    public DialogTag(AppCompatDialog dialog, int tag) {
        this.tag = tag;
        this.dialog = dialog;
    }

    /**
     * A sheet swiped away (state 5, hidden) cancels its dialog.
     */
    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        if (newState == 5) {
            dialog.cancel();
        }
    }

    /**
     * Drag progress needs no handling; only the state reached at the end matters.
     */
    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
    }
}
