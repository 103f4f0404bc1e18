/*
 * Handles the path dialog's buttons, chosen by action: 0 fills the input with the home directory,
 * 1 confirms the entered path, and any other value copies it to the clipboard. Confirm keeps the
 * dialog open on empty input, and it calls back only when the text differs from the starting text.
 */
package app.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.files.AppUtils;

import com.dratenex.base.BaseApp;
import com.dratenex.files.ui.FileManagerActivity;

import in.mfile.R;

public final class GotoDialogClickListener implements View.OnClickListener {
    public final int action;
    public final GotoPathDialogFragment dialog;

    public GotoDialogClickListener(GotoPathDialogFragment dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        GotoPathDialogFragment dialog = this.dialog;
        switch (i) {
            case 0: 
                TextView textView = dialog.inputField;
                // inputField is assigned in onCreateDialog, so it is null before the dialog's view
                // exists.
                if (textView != null) {
                    textView.setText(BaseApp.getHomeDir());
                }
                return;
            case 1: {
                CharSequence text = dialog.inputField.getText();
                if (TextUtils.isEmpty(text)) {
                    BaseApp.showToastRes(R.string.empty_text);
                } else {
                    // Unchanged text, or no listener, still hides the keyboard and dismisses but
                    // reports nothing.
                    if (!text.toString().equals(dialog.initialText) && dialog.confirmListener != null) {
                        dialog.confirmListener.onResult(text.toString());
                    }
                    // The keyboard is hidden only while the dialog still has an activity.
                    Activity activity = dialog.getActivity();
                    if (activity != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(dialog.inputField.getWindowToken(), 0);
                        }
                    }
                    dialog.dismiss();
                }
                return;
            }
            default:
                CharSequence text = dialog.inputField.getText();
                // Copies only non-empty text and only when terminalSession is set; the toast
                // appears only if the copy reports success.
                if (!TextUtils.isEmpty(text) && dialog.terminalSession != null) {
                    String path = text.toString();
                    int flag = FileManagerActivity.DEFAULT_FLAG;
                    boolean isSuccess = AppUtils.copyToClipboard(BaseApp.instance, path);
                    if (isSuccess) {
                        BaseApp.showToastRes(R.string.file_path_copied);
                    }
                }
        }
    }
}
