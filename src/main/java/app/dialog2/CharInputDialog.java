/*
 * Shows a one-line text prompt whose title, hint and starting text come from the fragment
 * arguments, and passes the entered text to an ActionHandler when OK is pressed. The handler
 * decides whether the text is accepted. If onResult returns, the dialog closes; if it throws, the
 * exception's message appears under the field and the dialog stays open for another try.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import in.mfile.R;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.ActionHandler;
import app.dialog4.BaseDialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.protect.NativeUtil;

public class CharInputDialog extends BaseDialogFragment {
    static {
        NativeUtil.classesInit0(175);
    }

    /**
     * It is not assigned in this class and must be set before OK is pressed.
     */
    public ActionHandler helper;
    public TextView errorView;
    public EditText editText;
    public TextInputLayout inputLayout;
    public String title;
    public CharSequence hint;
    public CharSequence value;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Title, hint and the starting text come with the arguments.
        Bundle args = getArguments();
        // Without arguments all three values stay null, giving an untitled dialog with an empty
        // field and no hint.
        if (args != null) {
            title = args.getString("title_key");
            hint = args.getCharSequence("hint_key");
            value = args.getCharSequence("text_key");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_char_input, null);
        inputLayout = view.findViewById(R.id.char_input_layout);
        editText = view.findViewById(R.id.char_input_text);
        errorView = view.findViewById(R.id.char_input_error);
        inputLayout.setHint(hint);
        // This runs only on first creation: after recreation the field's text comes back from the
        // dialog's saved view state, and setting value here would replace what the user had typed.
        if (bundle == null) {
            editText.setText(value);
        }
        // The positive button gets a null listener here and a new click listener once shown,
        // because AlertDialog's own button handling would dismiss the dialog even when the text is
        // refused.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // OK hands the text to the helper; the dialog stays open with the error when it fails.
        dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            try {
                helper.onResult(editText.getText().toString());
                dismiss();
            } catch (Exception e) {
                // getLocalizedMessage can return null, which leaves the error line visible but
                // empty.
                showError(e.getLocalizedMessage());
            }
        }));
        return dialog;
    }

    public final void showError(String str) {
        errorView.setText(str);
        errorView.setVisibility(View.VISIBLE);
    }
}
