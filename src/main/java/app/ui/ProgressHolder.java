package app.ui;

import app.dialog4.StringCallback;

import com.dratenex.protect.NativeUtil;

import commons.text.NativeSpannableText;

/**
 * Keeps a text together with a start and end range; the native callback receives a string for that
 * range.
 */
public final class ProgressHolder implements StringCallback {
    public final NativeSpannableText text;
    public final int start;
    public final int end;

    static {
        NativeUtil.classesInit0(97);
    }

    /**
     * The text is stored by reference, so edits made elsewhere are seen here.
     */
    public ProgressHolder(NativeSpannableText nativeSpannableText, int i, int i2) {
        this.text = nativeSpannableText;
        this.start = i;
        this.end = i2;
    }

    /** The picked colour takes the range's place, or goes in at the caret when the range is empty. */
    @Override
    public final void onResult(String value) {
        text.replaceText(start, end, value);
    }
}
