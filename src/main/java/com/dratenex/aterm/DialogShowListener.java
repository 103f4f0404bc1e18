package com.dratenex.aterm;

import android.content.DialogInterface;
import android.view.View;

import dialogs.DividerHolder;
import filedialogs.ConfirmDialog;
import filedialogs.PositiveButtonDialog;
import app.settings.DismissibleDialogFragment;
import app.ui.ActionClickListener;

// Wires dialog buttons once the dialog is shown; kind selects the target type.
public final class DialogShowListener implements DialogInterface.OnShowListener {

    /**
     * Selects which branch of onShow runs and therefore what type target must be; a mismatched
     * pair fails with ClassCastException when the dialog is shown.
     */
    public final int kind;
    public final Object target;
    public final androidx.appcompat.app.k_2 dialog;

    public DialogShowListener(Object target, androidx.appcompat.app.k_2 dialog, int kind) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                final DiffOverlayView view = (DiffOverlayView) target;
                // Button lookup only works after the dialog is shown, which is why wiring happens
                // here; -3 is DialogInterface.BUTTON_NEUTRAL.
                View button = this.dialog.f(-3);
                if (button != null) {
                    button.setOnClickListener(new ActionClickListener(4, view));
                }
                return;
            }

            case 1: {
                final DividerHolder holder = (DividerHolder) target;
                final int resBgColor = holder.dividerColor;
                // A divider color of 0 means leave the platform divider untouched.
                if (resBgColor != 0) {
                    // The divider id is looked up by name in the android package; a result of 0
                    // finds no view, so divider stays null.
                    int resId = holder.context.getResources().getIdentifier("titleDivider", "id", "android");
                    final View divider = this.dialog.findViewById(resId);
                    if (divider != null) {
                        divider.setBackgroundColor(resBgColor);
                    }
                }
                return;
            }

            case 2: {
                final PositiveButtonDialog listener = (PositiveButtonDialog) target;
                listener.getClass();
                androidx.appcompat.app.k_2 dialogx = this.dialog;
                // -1 is DialogInterface.BUTTON_POSITIVE; unlike the neutral case this is not
                // null-checked, so the dialog must define a positive button.
                final View button = dialogx.f(-1);
                button.setOnClickListener(listener);
                return;
            }

            case 3: {
                final ConfirmDialog listener2 = (ConfirmDialog) target;
                listener2.getClass();
                // Same rule as above: a missing positive button throws here.
                this.dialog.f(-1)
                        .setOnClickListener(listener2);
                return;
            }

            default: {
                final DismissibleDialogFragment fragment = (DismissibleDialogFragment) target;
                View button = this.dialog.f(-3);
                if (button != null) {
                    button.setOnClickListener(new androidx.appcompat.app.a_2(19, fragment));
                }
                return;
            }
        }
    }

}
