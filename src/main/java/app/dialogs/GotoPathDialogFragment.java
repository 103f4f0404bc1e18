/*
 * A dialog that asks for a path. Its arguments supply the title, hint, starting text and an
 * optional neutral-button label, and onCreateDialog builds an AlertDialog around an input field
 * and a home button. GotoDialogClickListener reads inputField, initialText, confirmListener and
 * terminalSession straight from this fragment's public fields.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog4.BaseDialogFragment;
import app.ui.ActionHandler;

import com.dratenex.aterm.DialogShowListener;
import com.dratenex.aterm.PathFilter;

import app.task.ActionTask;

import in.mfile.R;

public class GotoPathDialogFragment extends BaseDialogFragment {
    public ActionHandler confirmListener;
    public String title;
    public String hint;
    public String initialText;
    public String neutralButtonMessage;
    public EditText inputField;
    public PathFilter terminalSession;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        BaseBundle args = this.getArguments();
        // Arguments are required; each missing key falls back to an empty string.
        args.getClass();
        title = args.getString("title_key", "");
        hint = args.getString("hint_key", "");
        initialText = args.getString("text_key", "");
        neutralButtonMessage = args.getString("neutral_button_message_key", "");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_goto_home, null);
        inputField = (EditText) dialogView.findViewById(R.id.et_input);
        dialogView.findViewById(R.id.btn_home).setOnClickListener(new GotoDialogClickListener(this, 0));

        inputField.postDelayed(new ActionTask(8, this), 200L);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getClass();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);

        String dialogTitle = title;
        AlertDialog.Builder alertParams = alertBuilder;

        alertParams.setTitle(dialogTitle);
        alertParams.setView(dialogView);
        // With a null listener, AlertDialog still dismisses the dialog when the button is pressed.
        alertBuilder.setPositiveButton(R.string.ok, null);
        alertBuilder.setNegativeButton(R.string.cancel, null);

        // The neutral button is added only when a non-empty label was passed.
        if (!TextUtils.isEmpty(neutralButtonMessage)) {
            alertParams.setNeutralButton(neutralButtonMessage, null);
        }

        Dialog createdDialog = alertBuilder.create();
        createdDialog.setOnShowListener(new DialogShowListener(this, 21));
        return createdDialog;
    }
}
