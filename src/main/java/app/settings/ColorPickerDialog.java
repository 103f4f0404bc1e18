package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import app.attrs.AttrsHolder;
import app.dialog4.BaseDialogFragment;
import app.dialog4.StringCallback;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.dratenex.protect.NativeUtil;

/**
 * Colour picker dialog that keeps the chosen int colour alongside a hex EditText and reports
 * through a StringCallback.
 */
public class ColorPickerDialog extends BaseDialogFragment
        implements AttrsHolder
{

    public int colorValue;
    public EditText hexInput;
    public StringCallback presenter;
    public ColorPicker colorPicker;

    @Override
    public final native void onAttach(Context context);

    static
    {
        // Runs once at class initialization, before any native method here is reachable.
        NativeUtil.classesInit0(193);
    }

    /**
     * Static native helper that turns an int value into a String.
     */
    public static native String Z(int value);

    @Override
    public final native Dialog onCreateDialog(Bundle savedInstanceState);
}
