/*
 * Shows a colour wheel with saturation/value and opacity bars plus a hex text field, starting from
 * the init_color argument. It reports the chosen colour as an eight-digit hex string. onAttach
 * reads the starting colour into colorValue before onCreateDialog builds the views and seeds the
 * wheel and the field from it. Changes flow both ways: the wheel rewrites the field unless the
 * field has focus, and typing in the focused field moves the wheel. OK passes Z of the wheel's
 * colour to presenter when one is set.
 */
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

public class ColorPickerDialog extends BaseDialogFragment
        implements AttrsHolder
{

    /**
     * ARGB colour; the default of -1 when the argument is missing has every bit set, opaque white.
     */
    public int colorValue;
    public EditText hexInput;
    /**
     * Set by the caller; when it stays null, OK just closes the dialog.
     */
    public StringCallback presenter;
    public ColorPicker colorPicker;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        colorValue = requireArguments().getInt("init_color", -1);
    }

    static
    {
        NativeUtil.classesInit0(193);
    }

    /**
     * Eight hex digits with alpha first: 0xFF00FF00 gives "#FF00FF00", and -1 gives "#FFFFFFFF".
     */
    public static String Z(int value) {
        return String.format("#%08X", value);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        colorPicker = new ColorPicker(context);
        com.larswerkman.holocolorpicker.SVBar svBar = new com.larswerkman.holocolorpicker.SVBar(context);
        com.larswerkman.holocolorpicker.OpacityBar opacityBar = new com.larswerkman.holocolorpicker.OpacityBar(context);
        hexInput = new EditText(context);
        layout.addView(colorPicker);
        layout.addView(svBar);
        layout.addView(opacityBar);
        layout.addView(hexInput);
        // Linking the bars makes moving them change the wheel's colour and fire its listener.
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        colorPicker.setColor(colorValue);
        // The old centre colour keeps the starting colour visible next to the new one.
        colorPicker.setOldCenterColor(colorValue);
        hexInput.setText(Z(colorValue));
        // The wheel and the hex field follow each other; a hex text that does not parse is left alone.
        colorPicker.setOnColorChangedListener(color -> {
            colorValue = color;
            // Skipping a focused field keeps the wheel from overwriting text the user is still
            // typing.
            if (!hexInput.hasFocus()) {
                hexInput.setText(Z(color));
            }
        });
        hexInput.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                // The focus check stops the wheel listener's own setText from feeding back into
                // setColor.
                if (hexInput.hasFocus()) {
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; a
                        // partial entry like "#FF0" throws and is ignored.
                        colorPicker.setColor(android.graphics.Color.parseColor(s.toString()));
                    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                        // not a colour yet
                    }
                }
            }
        });
        return new androidx.appcompat.app.AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (presenter != null) {
                        // Reads the wheel's current colour, not the hex text, so unparsable text
                        // never reaches presenter.
                        presenter.onResult(Z(colorPicker.getColor()));
                    }
                })
                .create();
    }
}
