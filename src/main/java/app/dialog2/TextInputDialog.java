package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.actions.ActionDispatcher;
import app.dialog4.BaseDialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.protect.NativeUtil;

/**
 * Dialog that asks for a line of text. It keeps the title, a default value and the current value,
 * and shows errors in its own view.
 */
public class TextInputDialog extends BaseDialogFragment {
    static {
        NativeUtil.classesInit0(170);
    }

    public ActionDispatcher helper;
    public TextView errorView;
    public EditText editText;
    public TextInputLayout inputLayout;
    public String title;
    public String defaultValue;
    public String currentValue;

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle bundle);

    /**
     * Shows the given message through the dialog's error views.
     */
    public final native void showError(String str);
}
