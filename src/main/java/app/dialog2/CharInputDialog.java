package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.ActionHandler;
import app.dialog4.BaseDialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.protect.NativeUtil;

/**
 * Dialog that takes character input. It holds a title, hint and current value, and reports errors
 * through errorView and inputLayout.
 */
public class CharInputDialog extends BaseDialogFragment {
    static {
        NativeUtil.classesInit0(175);
    }

    public ActionHandler helper;
    public TextView errorView;
    public EditText editText;
    public TextInputLayout inputLayout;
    public String title;
    public CharSequence hint;
    public CharSequence value;

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle bundle);

    /**
     * Shows the given message as the input error.
     */
    public final native void showError(String str);
}
