/*
 * Keeps a text-input dialog's settings, its views and its result callback in public fields. The
 * factory a0, attach, dialog creation and the method Z are native. mainHandler is bound to the
 * main looper at construction, so any work posted through it runs on the UI thread, whichever
 * thread posts it.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.protect.NativeUtil;

public class TextInputDialogFragment extends BaseDialogFragment {

    public String title;
    public String hint;
    public String message;
    public String initialText;
    public String positiveLabel;
    public int inputType;
    public int maxLength;
    public StringCallback callback;

    public TextInputLayout inputLayout;
    public EditText inputField;
    // Main-thread handler.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static native TextInputDialogFragment a0(String title, String hint, String initialText);

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    public final native void Z();

    static {
        NativeUtil.classesInit0(45);
    }

}
