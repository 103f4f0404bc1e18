/*
 * A ViewPager subclass that keeps the stock touch interception and seals it against overriding.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends androidx.viewpager.widget.ViewPager {

  public MyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // The listener is accepted but not used.
  public void setInterceptTouchListener(MyViewPager.InterceptTouchListener listener) {
  }

  /**
   * Being final, subclasses cannot alter interception; ViewPager itself decides when a drag
   * becomes a page swipe.
   */
  @Override
  public final boolean onInterceptTouchEvent(MotionEvent event) {
    return super.onInterceptTouchEvent(event);
  }

  public interface InterceptTouchListener {
    boolean shouldIntercept();
  }
}
