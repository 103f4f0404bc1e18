/*
 * Drawer layout that lets one registered child keep a touch gesture while the start drawer is
 * open. If the touch lands inside that child's on-screen bounds and the child can still scroll
 * right, onInterceptTouchEvent declines to intercept; otherwise it defers to DrawerLayout.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class AllowChildInterceptTouchEventDrawerLayout extends DrawerLayout
{
  public View interceptChildView;

  public final Rect visibleRect = new Rect();

  public AllowChildInterceptTouchEventDrawerLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev)
  {
    // Only while the start drawer is open (isDrawerOpen(Gravity.START)) may the child keep the
    // gesture; otherwise the normal drawer handling applies.
    if (isDrawerOpen(Gravity.START))
    {
      final View interceptChildView = this.interceptChildView;
      if (interceptChildView != null)
      {
        // Global visible bounds and raw event coordinates are both in screen space, so they can be
        // compared directly. The same rect field is refilled for every event.
        interceptChildView.getGlobalVisibleRect(visibleRect);
        // 当可以横向滚动并且点中interceptChildView时不拦截事件
        if (visibleRect.contains((int) ev.getRawX(), (int) ev.getRawY())
            && interceptChildView.canScrollHorizontally(1))
        {
          return false;
        }
      }
    }
    try
    {
      return super.onInterceptTouchEvent(ev);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public void setInterceptChildView(View interceptChildView)
  {
    this.interceptChildView = interceptChildView;
  }
}
