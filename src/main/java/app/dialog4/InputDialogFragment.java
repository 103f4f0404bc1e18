package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import app.filemanager.bridge.FileManagerListener;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.protect.NativeUtil;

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

    public static native InputDialogFragment Z(String title, String hint, String initialText, int inputType, String positiveLabel);

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    static {
        NativeUtil.classesInit0(50);
    }

    public static InputDialogFragment newInstance(String title, String hint, String initialText, int inputType, String positiveLabel) {
        return Z(title, hint, initialText, inputType, positiveLabel);
    }
}
