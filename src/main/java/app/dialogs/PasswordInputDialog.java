/*
 * A password prompt with optional prefilled text and a remember checkbox that starts checked. OK
 * and Cancel are handled by DialogClickListener and ActionListener, which receive this fragment.
 * On dismissal it reports an empty, unsuccessful LoadResult to resultHolder's target unless
 * resultSent is true.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog4.BaseDialogFragment;
import app.operation.LoadResult;
import app.tasks.DialogClickListener;

import in.mfile.R;

import app.preference.ActionListener;

import app.storage.access.UmountSessionState;

public class PasswordInputDialog extends BaseDialogFragment {
    public UmountSessionState resultHolder;
    public String initialText = "";
    public CheckBox rememberCheckBox;
    /**
     * Read in onDismiss; while it is false, closing the dialog by any route sends the fallback
     * result.
     */
    public boolean resultSent = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        BaseBundle args = this.getArguments();
        // Arguments are optional here, so a missing bundle keeps the empty initial text.
        if (args != null) {
            initialText = args.getString("init_text_key", "");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getClass();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_password_input, null);

        EditText passwordInput = (EditText) dialogView.findViewById(R.id.et_password);
        rememberCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_remember);
        rememberCheckBox.setChecked(true);

        passwordInput.setText(initialText);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(R.string.input_password);

        alertBuilder.setView(dialogView);

        alertBuilder.setPositiveButton(R.string.ok, new DialogClickListener(2, this, passwordInput));
        alertBuilder.setNegativeButton(R.string.cancel, new ActionListener(this, 9));

        return alertBuilder.create();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Report a cancelled result when the dialog closes without one being sent
        if (!resultSent) {
            UmountSessionState holder = resultHolder;
            if (holder != null) {
                // A null result with both flags false; nothing is reported when resultHolder was
                // never set.
                holder.target.onResult(new LoadResult(null, false, false));
            }
        }
    }
}
