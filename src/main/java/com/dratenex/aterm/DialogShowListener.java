/*
 * Wires dialog buttons and initial input state at the moment a dialog is shown, when AlertDialog
 * buttons first exist. The constructor used decides the mode: with a target and an AlertDialog,
 * onShow switches on kinds 0 to 3 plus a default; with a DialogFragment owner, onShow hands off to
 * showOwner, which switches on kinds 0 to 24 plus a default. Setting an OnClickListener on a
 * button obtained from getButton replaces the dialog's own handler, so these buttons no longer
 * close the dialog by themselves.
 */
package com.dratenex.aterm;

import android.content.DialogInterface;
import android.view.View;

import dialogs.DividerHolder;
import app.dialogs.UnarchiveDialog;
import app.dialogs.CreateArchiveDialog;
import app.settings.DismissibleDialogFragment;
import app.ui.ActionClickListener;
import android.text.InputType;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;
import app.archive.ActionRunnable;
import app.dialog4.InputDialogFragment;
import app.dialog4.TextInputDialogFragment;
import app.dialog2.CharInputDialog;
import app.dialog2.DelayedDialog;
import app.dialog2.DialogTextWatcher;
import app.dialog2.ListDialog;
import app.dialog2.ProfileEditDialog;
import app.dialog2.PropertyDialog;
import app.dialog2.TextInputDialog;
import app.filechooser.ChooserClickListener;
import app.filechooser.FileChooserFragment;
import app.dialogs.ArchiveOptionsDialog;
import app.dialogs.BookmarkClickListener;
import app.dialogs.EditBookmarkDialog;
import app.dialogs.BatchRenameDialog;
import app.dialogs.CharsetConvertDialog;
import app.dialogs.SearchOptionsDialog;
import app.dialogs.GotoDialogClickListener;
import app.dialogs.GotoPathDialogFragment;
import androidx.fragment.app.DialogFragment;
import app.picker.AppInfo;
import app.picker.PickerDialogFragment;
import app.ui3.DialogButtonForwarder;
import app.ui3.FileOpenDialog;
import prompt.PromptDialog;
import app.dialog5.FtpDialog;
import app.dialog5.PositionClickListener;
import app.dialog5.HttpDialog;
import app.dialog5.SftpDialog;
import app.dialog5.FragmentClickListener;
import app.dialog5.SmbDialog;
import app.settings.BaseSettingsDialog;
import app.settings.ValueDialogFragment;
import tools.NeutralActionDialog;
import app.task.ActionTask;
import in.mfile.R;

// Wires dialog buttons once the dialog is shown; kind selects the target type.
public final class DialogShowListener implements DialogInterface.OnShowListener {

    /**
     * Picks the branch; the same number means different dialogs in the two modes.
     */
    public final int kind;
    public final Object target;
    /**
     * Used only by the first mode; in owner mode it is null and the DialogInterface passed to
     * onShow is cast instead.
     */
    public final androidx.appcompat.app.AlertDialog dialog;
    /** Set by the second constructor: onShow then casts it by kind (see showOwner). */
    public final DialogFragment owner;

    /**
     * owner stays null, so onShow uses its own switch over target.
     */
    public DialogShowListener(Object target, androidx.appcompat.app.AlertDialog dialog, int kind) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
        this.owner = null;
    }

    /**
     * target and dialog stay null, so only showOwner can run for this instance.
     */
    public DialogShowListener(DialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = null;
        this.dialog = null;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (owner != null) {
            showOwner(dialog);
            return;
        }
        switch (kind) {
            case 0: {
                final DiffOverlayView view = (DiffOverlayView) target;
                // getButton gives null when no neutral button was set, so the listener is attached
                // only if one exists.
                View button = this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (button != null) {
                    button.setOnClickListener(new ActionClickListener(4, view));
                }
                return;
            }

            case 1: {
                final DividerHolder holder = (DividerHolder) target;
                final int resBgColor = holder.dividerColor;
                // A divider color of 0 leaves the title divider untouched.
                if (resBgColor != 0) {
                    // The title divider is looked up by the platform id name at run time, and
                    // recolored only if the view is found.
                    int resId = holder.context.getResources().getIdentifier("titleDivider", "id", "android");
                    final View divider = this.dialog.findViewById(resId);
                    if (divider != null) {
                        divider.setBackgroundColor(resBgColor);
                    }
                }
                return;
            }

            case 2: {
                final CreateArchiveDialog listener = (CreateArchiveDialog) target;
                // getClass() serves as a null check; the positive button is used without one, so
                // these dialogs must be built with a positive button.
                listener.getClass();
                androidx.appcompat.app.AlertDialog dialogx = this.dialog;
                final View button = dialogx.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(listener);
                return;
            }

            case 3: {
                final UnarchiveDialog listener2 = (UnarchiveDialog) target;
                listener2.getClass();
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(listener2);
                return;
            }

            // Every kind from 4 up lands here and is treated as a DismissibleDialogFragment.
            default: {
                final DismissibleDialogFragment fragment = (DismissibleDialogFragment) target;
                View button = this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (button != null) {
                    button.setOnClickListener(new androidx.appcompat.app.KindedClickListener(19, fragment));
                }
                return;
            }
        }
    }

    /**
     * Each case casts owner and the shown DialogInterface to the types its kind expects; a
     * mismatch throws ClassCastException.
     */
    private void showOwner(DialogInterface di) {
        switch (kind) {
            case 0: {
                CreateSshServerDialog dialog = (CreateSshServerDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                // The SSH server dialog's positive button gets ServerDialogButtonListener code 1.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ServerDialogButtonListener(dialog, 1));
            }
            break;
            case 1: {
                FileChooserFragment target = (FileChooserFragment) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                View neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                // One listener class serves both buttons, told apart by code 1 for neutral and 2
                // for positive; neither button is null-checked.
                neutralButton.setOnClickListener(new ChooserClickListener(target, 1));
                View positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new ChooserClickListener(target, 2));
            }
            break;
            case 2: {
                FtpDialog dialog = (FtpDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                // The FTP dialog's positive button gets PositionClickListener code 1.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PositionClickListener(dialog, 1));
            }
            break;
            case 3: {
                SftpDialog dialog = (SftpDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                // The SFTP dialog's positive button gets FragmentClickListener code 1.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new FragmentClickListener(dialog, 1));
            }
            break;
            case 4: {
                SmbDialog dialog = (SmbDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                // The number given to ActionClickListener selects its action; each dialog type
                // here has its own number.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(6, dialog));
            }
            break;
            case 5: {
                HttpDialog dialog = (HttpDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(7, dialog));
            }
            break;
            case 6: {
                NeutralActionDialog dialog = (NeutralActionDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                View button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                // The neutral button is optional here and its absence is skipped.
                if (button != null) {
                    button.setOnClickListener(new ActionClickListener(8, dialog));
                }
            }
            break;
            case 7: {
                ProfileEditDialog dialog = (ProfileEditDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // A missing positive button is skipped rather than failing.
                if (button != null) {
                    button.setOnClickListener(new ActionClickListener(9, dialog));
                }
            }
            break;
            case 8: {
                TextInputDialog dialog = (TextInputDialog) this.owner;
                // Focus is requested and the text watcher added before setText, so the initial
                // value already passes through the watcher; the hint shows the default value.
                dialog.editText.requestFocus();
                dialog.editText.addTextChangedListener(new DialogTextWatcher(dialog, 0));
                dialog.inputLayout.setHint(dialog.defaultValue);
                dialog.editText.setText(dialog.currentValue);
                // ActionRunnable 18 runs 200 ms later on the edit text's handler.
                dialog.editText.postDelayed(new ActionRunnable(18, dialog), 200L);
                AlertDialog alertDialog = (AlertDialog) di;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(10, dialog));
            }
            break;
            case 9: {
                DelayedDialog dialog = (DelayedDialog) this.owner;
                // showDelayed runs before the positive button is wired.
                dialog.showDelayed();
                AlertDialog alertDialog = (AlertDialog) di;
                View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new ActionClickListener(11, dialog));
                }
            }
            break;
            case 10: {
                ListDialog dialog = (ListDialog) this.owner;
                // The list is updated before the positive button gets its listener.
                dialog.updateList();
                AlertDialog alertDialog = (AlertDialog) di;
                View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new ActionClickListener(12, dialog));
                }
            }
            break;
            case 11: {
                PropertyDialog dialog = (PropertyDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                View button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (button != null) {
                    button.setOnClickListener(new ActionClickListener(13, dialog));
                }
            }
            break;
            case 12: {
                CharInputDialog dialog = (CharInputDialog) this.owner;
                dialog.editText.requestFocus();
                // Same setup as kind 8, with the char input dialog's hint and value and watcher
                // code 1.
                dialog.editText.addTextChangedListener(new DialogTextWatcher(dialog, 1));
                dialog.inputLayout.setHint(dialog.hint);
                dialog.editText.setText(dialog.value);
                dialog.editText.postDelayed(new ActionRunnable(21, dialog), 200L);
                AlertDialog alertDialog = (AlertDialog) di;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(14, dialog));
            }
            break;
            case 13: {
                PromptDialog dialog = (PromptDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                // The prompt's positive button is assumed to exist.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(19, dialog));
            }
            break;
            case 14: {
                PickerDialogFragment dialog = (PickerDialogFragment) this.owner;
                AppInfo target = (AppInfo) dialog.viewModel.navigation.getValue();
                // Both buttons are enabled only when the navigation value holds an app; they are
                // first reached through getDialog, then through the shown dialog for text and
                // listeners.
                final boolean enabled = target != null;
                FileOpenDialog shownDialog = (FileOpenDialog) dialog.getDialog();
                // getDialog may be null when the fragment has no dialog; then only the shown
                // dialog below is wired.
                if (shownDialog != null) {
                    if (shownDialog.positiveButton != null) {
                        shownDialog.positiveButton.setEnabled(enabled);
                    }
                    if (shownDialog.negativeButton != null) {
                        shownDialog.negativeButton.setEnabled(enabled);
                    }
                }
                FileOpenDialog alertDialog = (FileOpenDialog) di;
                alertDialog.positiveButton.setText(R.string.open_always);
                // Positive becomes open always and negative open once; DialogButtonForwarder gets
                // the shown dialog, the fragment and code 0 or 1.
                alertDialog.positiveButton.setOnClickListener(new DialogButtonForwarder(alertDialog, dialog, 0));
                alertDialog.negativeButton.setText(R.string.open_once);
                alertDialog.negativeButton.setOnClickListener(new DialogButtonForwarder(alertDialog, dialog, 1));

                // If the fragment was marked dismissed, a0() is called once the buttons are wired.
                if (dialog.dismissed) {
                    dialog.a0();
                }
            }
            break;
            case 15: {
                InputDialogFragment dialog = (InputDialogFragment) this.owner;
                dialog.inputLayout.setHint(dialog.hint);
                dialog.inputField.requestFocus();
                // Empty initial text leaves the field blank and nothing selected.
                if (!TextUtils.isEmpty(dialog.initialText)) {
                    dialog.inputField.setText(dialog.initialText);
                    if (dialog.multiline) {
                        // Multiline text is selected in full.
                        dialog.inputField.setSelection(0, dialog.initialText.length());
                    } else {
                        // Select the name up to its extension
                        int pos = dialog.initialText.lastIndexOf('.');
                        // For report.txt, lastIndexOf gives 6 and report is selected; README has
                        // no dot, so all 6 characters are selected; .bashrc gives 0, an empty
                        // selection at the start.
                        dialog.inputField.setSelection(0, pos == -1 ? dialog.initialText.length() : pos);
                    }
                }
                // The input type is set after the text and selection, then ActionTask 3 runs 200
                // ms later.
                dialog.inputField.setInputType(dialog.inputType);
                dialog.inputField.postDelayed(new ActionTask(3, dialog), 200L);
                AlertDialog alertDialog = (AlertDialog) di;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(21, dialog));
            }
            break;
            case 16: {
                TextInputDialogFragment dialog = (TextInputDialogFragment) this.owner;
                // Z() is called before the positive button is wired.
                dialog.Z();
                AlertDialog alertDialog = (AlertDialog) di;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(22, dialog));
            }
            break;
            case 17: {
                ArchiveOptionsDialog dialog = (ArchiveOptionsDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                View confirmButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (confirmButton != null) {
                    // The confirm button stays disabled until a model exists and its source
                    // is a zip.
                    confirmButton.setEnabled(dialog.model != null && dialog.model.source.isZip());
                }
            }
            break;
            case 18: {
                BatchRenameDialog dialog = (BatchRenameDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                // Batch rename and charset conversion use ActionClickListener codes 26 and 27 on
                // their positive buttons.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(26, dialog));
            }
            break;
            case 19: {
                CharsetConvertDialog dialog = (CharsetConvertDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(27, dialog));
            }
            break;
            case 20: {
                EditBookmarkDialog dialog = (EditBookmarkDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                View posButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (posButton != null) {
                    // The bookmark dialog's positive button, if present, gets
                    // BookmarkClickListener code 1.
                    posButton.setOnClickListener(new BookmarkClickListener(dialog, 1));
                }
            }
            break;
            case 21: {
                GotoPathDialogFragment dialog = (GotoPathDialogFragment) this.owner;
                dialog.inputField.setHint(dialog.hint);
                dialog.inputField.requestFocus();
                dialog.inputField.setText(dialog.initialText);
                // The path field is forced to plain text input, with hint, focus and initial text
                // set first.
                dialog.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                AlertDialog alertDialog = (AlertDialog) di;
                // Positive and neutral use GotoDialogClickListener with codes 1 and 2; only the
                // neutral one may be absent.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new GotoDialogClickListener(dialog, 1));
                View neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutralButton != null) {
                    neutralButton.setOnClickListener(new GotoDialogClickListener(dialog, 2));
                }
            }
            break;
            case 22: {
                SearchOptionsDialog dialog = (SearchOptionsDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                // This ActionClickListener comes from app.dialogs, not app.ui, so its numbers
                // select different actions than in the other cases.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new app.dialogs.ActionClickListener(2, dialog));
            }
            break;
            case 23: {
                BaseSettingsDialog dialog = (BaseSettingsDialog) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                View button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (button != null) {
                    // A missing neutral button is skipped.
                    button.setOnClickListener(new app.dialogs.ActionClickListener(4, dialog));
                }
            }
            break;
            case 24: {
                ValueDialogFragment dialog = (ValueDialogFragment) this.owner;
                AlertDialog alertDialog = (AlertDialog) di;
                View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new app.dialogs.ActionClickListener(6, dialog));
                }
            }
            break;
            default: {
                // Every kind from 25 up lands here and is treated as a TextInputDialog.
                app.settings.TextInputDialog dialog = (app.settings.TextInputDialog) this.owner;
                // Z() runs before the positive button is wired, as in kind 16.
                dialog.Z();
                AlertDialog alertDialog = (AlertDialog) di;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new app.dialogs.ActionClickListener(7, dialog));
            }
            break;
        }
    }
}
