/*
 * Shows a one-line text field under a title, using the same layout as CharInputDialog, and builds
 * the dialog through BaseDialogFragment.createFormDialog with kind 8. Arguments are required here:
 * requireArguments throws when the dialog is shown without them.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.actions.ActionDispatcher;
import app.dialog4.BaseDialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

public class TextInputDialog extends BaseDialogFragment {
    static {
        NativeUtil.classesInit0(170);
    }

    /**
     * It is not assigned in this class.
     */
    public ActionDispatcher helper;
    public TextView errorView;
    public EditText editText;
    public TextInputLayout inputLayout;
    public String title;
    public String defaultValue;
    public String currentValue;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Title, hint and the starting text come with the arguments; the show listener (kind 8)
        // puts the hint and the text into the field.
        Bundle args = requireArguments();
        title = args.getString("title_key");
        // defaultValue holds the hint argument, and currentValue holds the starting text.
        defaultValue = args.getString("hint_key");
        currentValue = args.getString("text_key");
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_char_input, null);
        inputLayout = view.findViewById(R.id.char_input_layout);
        editText = view.findViewById(R.id.char_input_text);
        errorView = view.findViewById(R.id.char_input_error);
        return createFormDialog(requireContext(), title, view, 8);
    }

    /**
     * A DialogTextWatcher of kind 0 owned by this dialog hides the error again on the next edit.
     */
    public final void showError(String str) {
        errorView.setText(str);
        errorView.setVisibility(View.VISIBLE);
    }
}
