/*
 * A text-entry dialog whose settings travel in the fragment's arguments. Z writes the title, hint,
 * initial text, input type and button label under string keys, and onAttach reads them back into
 * fields. onCreateDialog inflates the input layout and builds an AlertDialog from those fields.
 * Arguments are restored when the fragment is recreated, so the settings come back after a
 * configuration change as well. Both buttons get null handlers here, so what they do is decided by
 * the show listener, which receives this fragment and can reach its public fields.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.bridge.FileManagerListener;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.aterm.DialogShowListener;
import com.dratenex.protect.NativeUtil;

import in.mfile.R;

public class InputDialogFragment extends BaseDialogFragment {

    public String title;
    public String hint;
    /**
     * Not read from the arguments, so it stays null unless someone assigns it directly.
     */
    public String message;
    public String errorText;
    public int inputType;
    public boolean multiline;
    public String initialText;
    public String positiveLabel;
    public StringCallback callback;
    public TextInputLayout inputLayout;
    public EditText inputField;
    public FileManagerListener validator;

    public static InputDialogFragment Z(String title, String hint, String initialText, int inputType, String positiveLabel) {
        Bundle args = new Bundle();
        args.putString("title_key", title);
        args.putString("hint_key", hint);
        args.putString("text_key", initialText);
        args.putInt("input_type_key", inputType);
        args.putString("positive_button_key", positiveLabel);
        InputDialogFragment dialog = new InputDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Throws a NullPointerException at once when the fragment was made without arguments, for
        // example through the bare constructor. Without this check it would fail on the next line
        // instead.
        args.getClass();
        // Each missing key falls back to a default: an empty string for text, and plain text for
        // the input type.
        title = args.getString("title_key", "");
        hint = args.getString("hint_key", "");
        initialText = args.getString("text_key", "");
        inputType = args.getInt("input_type_key", InputType.TYPE_CLASS_TEXT);
        // Multi-line mode comes from a flag bit in the input type rather than being stored.
        // TYPE_CLASS_TEXT alone gives false; with TYPE_TEXT_FLAG_MULTI_LINE also set it gives
        // true.
        multiline = (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        positiveLabel = args.getString("positive_button_key", "");
    }

    /**
     * The field is filled and its buttons wired when the dialog shows (DialogShowListener 15); OK
     * hands the text to callback.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog, not a container, hosts the view. The two
        // views are kept in public fields so other code holding this fragment can reach the field.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_input_text, null);
        inputLayout = (TextInputLayout) view.findViewById(R.id.til_input);
        inputField = (EditText) view.findViewById(R.id.et_input);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        // With the usual null message, no message line is shown.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setView(view);
        // An empty label, which is the onAttach default, falls back to the standard OK text.
        if (TextUtils.isEmpty(positiveLabel)) {
            builder.setPositiveButton(R.string.ok, null);
        } else {
            builder.setPositiveButton(positiveLabel, null);
        }
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, 15));
        return dialog;
    }

    static {
        NativeUtil.classesInit0(50);
    }

    public static InputDialogFragment newInstance(String title, String hint, String initialText, int inputType, String positiveLabel) {
        return Z(title, hint, initialText, inputType, positiveLabel);
    }
}
