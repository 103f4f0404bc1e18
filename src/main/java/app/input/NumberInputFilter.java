/*
 * Copies nothing until the first rejected character. From then on it builds the kept text, so an
 * all-digit input costs no allocation.
 */
package app.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only hex digits into a number field, which covers both its decimal and its hex mode; the
 * input type picks the keyboard.
 */
public final class NumberInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Character.digit with radix 16 accepts 0-9, a-f and A-F.
            if (Character.digit(c, 16) >= 0) {
                if (kept != null) {
                    kept.append(c);
                }
            } else if (kept == null) {
                // The first rejected character starts the builder with every digit before it.
                // Typing "1g2" keeps "1", skips g and appends 2, giving "12".
                kept = new StringBuilder(end - start);
                kept.append(source, start, i);
            }
        }
        // null keeps the source unchanged.
        return kept;
    }
}
