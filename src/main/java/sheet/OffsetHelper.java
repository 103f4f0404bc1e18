/*
 * Records a sheet's slide offset; setOffset only stores the number and never moves or redraws the
 * view.
 */
package sheet;

import android.view.View;

/**
 * Slide offset of a sheet view; the offset is kept apart from the view's translation.
 */
public final class OffsetHelper {
    public final View view;
    public float offset;

    public OffsetHelper(View view) {
        this.view = view;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
