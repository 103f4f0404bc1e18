/*
 * A HexView that is focusable in touch mode, enables fast scrolling and requests focus when
 * constructed. As its default movement method it uses one lazily created HexMovementMethod shared
 * by every instance.
 */
package app.commons.hex;

import android.content.Context;
import android.util.AttributeSet;

import movement.EditListener;

/**
 * A HexView with focus and fast scrolling enabled by default.
 */
public class EditHex extends HexView {

    public EditHex(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setFastScrollEnabled(true);
        requestFocus();
    }

    /**
     * @see HexMovementMethod
     */
    @Override
    public EditListener getDefaultMovementMethod() {
        if (HexMovementMethod.instance == null) {
            HexMovementMethod.instance = new HexMovementMethod();
        }
        return HexMovementMethod.instance;
    }
}
