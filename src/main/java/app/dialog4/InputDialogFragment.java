package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

/**
 * Text entry dialog with hint, message, error text and input type; the entered text goes to the
 * callback, and validator is kept alongside.
 */
public class InputDialogFragment extends BaseDialogFragment {

    public String title;
    public String hint;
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
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putString("text", initialText);
        args.putInt("inputType", inputType);
        args.putString("positive", positiveLabel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        title = args.getString("title");
        // DialogShowListener kind 15 shows initialText as the field's hint and hint as its text.
        initialText = args.getString("hint");
        hint = args.getString("text");
        inputType = args.getInt("inputType");
        positiveLabel = args.getString("positive");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_nmm_api_text_field, null);
        inputLayout = view.findViewById(R.id.tl_text);
        inputField = view.findViewById(R.id.et_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        // The positive button gets its listener once shown (DialogShowListener kind 15), so a
        // click does not close the dialog by itself.
        builder.setPositiveButton(TextUtils.isEmpty(positiveLabel) ? getString(R.string.ok) : positiveLabel, null);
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
