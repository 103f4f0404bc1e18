/*
 * DrawerLayout that can leave touches to one chosen child while that child can still scroll
 * horizontally.
 */
package mao.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

public class AllowChildInterceptTouchEventDrawerLayout extends DrawerLayout {

    public AllowChildInterceptTouchEventDrawerLayout(Context context) {
        super(context);
    }

    public AllowChildInterceptTouchEventDrawerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public View interceptChildView;
    public final Rect hitRect = new Rect();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When e(Gravity.START) holds and the touch lands inside interceptChildView, the event is
        // not intercepted while the child can still scroll in the positive direction. getHitRect
        // is in the parent's coordinates, so the check lines up with the event only when the child
        // sits directly in this layout.
        if (e(Gravity.START)) {
            if (interceptChildView != null) {
                interceptChildView.getHitRect(hitRect);
                if (hitRect.contains((int) ev.getX(), (int) ev.getY()) &&
                        interceptChildView.canScrollHorizontally(1))
                    return false;
            }

        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptChildView(View interceptChildView) {
        this.interceptChildView = interceptChildView;
    }
}
