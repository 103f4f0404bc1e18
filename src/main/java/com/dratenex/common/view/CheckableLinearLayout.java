/*
 * Linear layout implementing Checkable that exposes its checked flag as the platform's
 * state_checked drawable state, so state-list drawables can react to it. setChecked and toggle
 * change the flag and refresh the drawable state.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable
{
  public static final int[] CHECKED_STATE_SET = {
    android.R.attr.state_checked
  };

  public boolean checked = false;

  public CheckableLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  public final int[] onCreateDrawableState(int extraSpace)
  {
    // One extra slot is requested so state_checked can be merged without overflowing the array.
    int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (drawableState != null && isChecked())
    {
      View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  @Override
  public void setChecked(boolean checked)
  {
    // Setting the same value again skips the drawable-state refresh.
    if (checked != this.checked)
    {
      this.checked = checked;
      refreshDrawableState();
    }
  }

  @Override
  public final boolean isChecked()
  {
    return checked;
  }

  @Override
  public final void toggle()
  {
    setChecked(!checked);
  }
}
