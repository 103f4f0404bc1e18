/*
 * Lets an animator read and write an ArcSpinnerDrawable's rotation or sweep angle through one
 * Property class, picking the field by the kind fixed at construction. Both get and set throw
 * UnsupportedOperationException for any other kind.
 */
package app.property;

import android.util.Property;

import app.ui.progress.ArcSpinnerDrawable;

/**
 * A float property of an animated drawable, chosen by kind: 7 is the spinner's rotation, 8 its
 * sweep angle. Setting a value redraws the drawable.
 */
public final class FloatProperty extends Property<Object, Float> {
    public final int kind;

    public FloatProperty(Class<Float> type, String name, int kind) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public Float get(Object object) {
        switch (this.kind) {
            case 7:
                // The object must be an ArcSpinnerDrawable or the cast throws ClassCastException;
                // the float is boxed for the Property API.
                return ((ArcSpinnerDrawable) object).rotation;
            case 8:
                return ((ArcSpinnerDrawable) object).sweepAngle;
            default:
                throw new UnsupportedOperationException("FloatProperty kind " + kind);
        }
    }

    @Override
    public void set(Object object, Float value) {
        switch (this.kind) {
            case 7: {
                ArcSpinnerDrawable drawable = (ArcSpinnerDrawable) object;
                drawable.rotation = value;
                // invalidateSelf asks the drawable to redraw, so each animation frame shows the
                // new angle; sweep angle does the same.
                drawable.invalidateSelf();
                return;
            }
            case 8: {
                ArcSpinnerDrawable drawable = (ArcSpinnerDrawable) object;
                drawable.sweepAngle = value;
                drawable.invalidateSelf();
                return;
            }
            default:
                throw new UnsupportedOperationException("FloatProperty kind " + kind);
        }
    }
}
