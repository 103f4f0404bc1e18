/*
 * Corner size that adds a fixed offset to another corner size and never goes below zero; for
 * example, a wrapped size of 4 with an offset of -6 gives 0. Equality and the hash both use the
 * wrapped size and the offset.
 */
package app.ui.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize {

    public final CornerSize wrapped;
    public final float offset;

    /**
     * Example: an offset of 2 around an offset of 3 around a base size becomes one instance with
     * offset 5 around that base, so getCornerSize makes a single call to the base and clamps only
     * once.
     */
    public OffsetCornerSize(float offset, CornerSize wrapped) {
        // Flatten nested offsets into a single one around the innermost size
        while (wrapped instanceof OffsetCornerSize) {
            OffsetCornerSize offsetCornerSize2 = (OffsetCornerSize) wrapped;
            offset += offsetCornerSize2.offset;
            wrapped = offsetCornerSize2.wrapped;
        }

        this.wrapped = wrapped;
        this.offset = offset;
    }

    @Override
    public final float getCornerSize(final RectF rect) {
        return Math.max(0, this.wrapped.getCornerSize(rect) + this.offset);
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else {
            if (other instanceof OffsetCornerSize) {
                OffsetCornerSize otherSize = (OffsetCornerSize) other;
                if (this.wrapped.equals(otherSize.wrapped) && (float) this.offset == otherSize.offset) {
                    result = true;
                    return result;
                }
            }

            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.wrapped, this.offset});
    }
}
