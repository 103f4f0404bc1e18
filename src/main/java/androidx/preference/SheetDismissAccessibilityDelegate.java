/*
 * Reports the dialog's current cancelable flag to accessibility services each time node info is
 * built and turns their dismiss action into a cancel of that dialog; isCancelable and both
 * overrides pick the dialog class from kind.
 */
package androidx.preference;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.ui3.FileOpenDialog;
import app.ui3.ProgressSheetDialog;

/**
 * The app's accessibility delegate for the sheet of its bottom sheet dialogs (kind 6 the progress
 * sheet, kind 7 the open-with sheet): the sheet offers a dismiss action while the dialog is
 * cancelable, and that action cancels the dialog.
 */
public final class SheetDismissAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final int kind;
    public final Object target;

    public SheetDismissAccessibilityDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 6 means ProgressSheetDialog; every other kind is treated as FileOpenDialog, so a target
     * of another type throws ClassCastException.
     */
    private boolean isCancelable() {
        switch (this.kind) {
            case 6:
                return ((ProgressSheetDialog) this.target).cancelable;
            default:
                return ((FileOpenDialog) this.target).cancelable;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Read afresh on each call, so a dialog made cancelable later offers the action the next
        // time its node is built.
        if (isCancelable()) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
            info.setDismissable(true);
        } else {
            // Set explicitly so the node states plainly that it cannot be dismissed.
            info.setDismissable(false);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The flag is checked again here, so a dismiss request reaching a non-cancelable dialog
        // falls through to the default handling instead of cancelling.
        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && isCancelable()) {
            switch (this.kind) {
                case 6:
                    ((ProgressSheetDialog) this.target).cancel();
                    break;
                default:
                    ((FileOpenDialog) this.target).cancel();
                    break;
            }
            // True tells the caller the action was handled.
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
