/*
 * An InputFilter whose filter method, which decides what replaces typed or pasted text, is
 * implemented natively; NativeUtil.classesInit0 runs when the class loads.
 */
package app.settings;

import android.text.InputFilter;
import android.text.Spanned;

import com.dratenex.protect.NativeUtil;

public final class MaxLengthInputFilter implements InputFilter {

    static {
        NativeUtil.classesInit0(167);
    }

    @Override
    public final native CharSequence filter(CharSequence source, int start, int end, Spanned dst, int dstart, int dend);
}
