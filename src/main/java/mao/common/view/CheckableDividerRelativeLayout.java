/*
 * DividerRelativeLayout that adds a checked flag and shows it as android:state_checked in its
 * drawable state.
 */
package mao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.dratenex.common.view.DividerRelativeLayout;

public class CheckableDividerRelativeLayout extends DividerRelativeLayout implements Checkable {

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public boolean checked = false;

    public CheckableDividerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The state array is asked for one extra slot to hold state_checked when it is merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (drawableState != null && isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Setting the same value again skips refreshDrawableState.
        if (isChecked != checked) {
            checked = isChecked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
