/*
 * Declares a text-input dialog whose attach, dialog building and Z are native, with an EditText
 * inside a TextInputLayout, a MaxLengthInputFilter, an ActionHandler and two strings for current
 * and original values.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import app.dialog4.BaseDialogFragment;
import app.ui.ActionHandler;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.protect.NativeUtil;

public class TextInputDialog extends BaseDialogFragment
{
    public final MaxLengthInputFilter inputFilter = new MaxLengthInputFilter();
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public EditText input;
    public TextInputLayout inputLayout;
    public ActionHandler preference;
    public String currentValue;
    public String originalValue;

    @Override
    public final native void onAttach(Context context);
    static
    {
        NativeUtil.classesInit0(169);
    }

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);

    public final native void Z();
}
