/*
 * Text input field whose getHint, on devices with one manufacturer string below API 28, returns
 * TextView's private mHint field read by reflection rather than the superclass result; the
 * constructors only delegate.
 */
package mao.common.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.lang.reflect.Field;

public class FixedMZTextInputEditText extends TextInputEditText {
    public FixedMZTextInputEditText(Context context) {
        super(context);
    }

    public FixedMZTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedMZTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getHint() {
        CharSequence hint;
        if (Build.MANUFACTURER.toUpperCase().contains("MEIZU") && Build.VERSION.SDK_INT < 28) {
            try {
                hint = getSuperHintHack();
            } catch (Exception e) {
                hint = super.getHint();
            }
        } else {
            hint = super.getHint();
        }
        return hint;
    }

    /**
     * getDeclaredField looks up mHint on TextView itself. If the field is absent or cannot be
     * read, the exception propagates to getHint, which then returns super.getHint().
     */
    private CharSequence getSuperHintHack() throws IllegalAccessException, NoSuchFieldException {
        Field hintField = TextView.class.getDeclaredField("mHint");
        hintField.setAccessible(true);
        return (CharSequence) hintField.get(this);
    }
}
