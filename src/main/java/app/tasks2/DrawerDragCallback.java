package app.tasks2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drag callback for the drawer on one edge, where gravity 3 is left and 5 is right.
 */
public final class DrawerDragCallback extends u9.a_2 {
    public w0.e dragHelper;
    public final DrawerLayout drawerLayout;
    public final DelayedTapTask closeRunnable;
    public final int gravity;

    public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawerLayout = drawerLayout;
        closeRunnable = new DelayedTapTask(0, this);
        this.gravity = gravity;
    }

    @Override
    public final int b(View view, int left) {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout.b(view, 3)) {
            // Example: a left drawer 300 wide may sit from -300 to 0.
            return Math.max(-view.getWidth(), Math.min(left, 0));
        }
        int width = drawerLayout.getWidth();
        // Example: a parent 1080 wide and a drawer 300 wide allow 780 to 1080.
        return Math.max(width - view.getWidth(), Math.min(left, width));
    }

    @Override
    public final int c(View view, int top) {
        // Dragging never moves the drawer vertically.
        return view.getTop();
    }

    @Override
    public final int l(View view) {
        if (DrawerLayout.p(view)) {
            return view.getWidth();
        }
        return 0;
    }

    @Override
    public final void q(int edgeFlags, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        View drawerView = (edgeFlags & 1) == 1 ? drawerLayout.f(3) : drawerLayout.f(5);
        if (drawerView != null && drawerLayout.i(drawerView) == 0) {
            dragHelper.b(drawerView, pointerId);
        }
    }

    @Override
    public final void r() {
        DelayedTapTask task = this.closeRunnable;
        // The peek runs after 160 ms. Posting the same task again while it is queued adds another
        // run.
        drawerLayout.postDelayed(task, 160L);
    }

    @Override
    public final void s(View view, int pointerId) {
        ((e) view.getLayoutParams()).c = false;
        int edge = gravity == 3 ? 5 : 3;
        DrawerLayout drawerLayout = this.drawerLayout;
        View otherView = drawerLayout.f(edge);
        if (otherView != null) {
            drawerLayout.d(otherView, true);
        }
    }

    @Override
    public final void t(int state) {
        View capturedView = dragHelper.t;
        drawerLayout.x(capturedView, state);
    }

    @Override
    public final void u(View view, int left, int top) {
        int width = view.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        // Example: a left drawer 300 wide at left -150 gives 150 / 300 = 0.5. At 0 it is hidden
        // with INVISIBLE (4).
        float offset = (drawerLayout.b(view, 3) ? (float) (width + left) : drawerLayout.getWidth() - left) / width;
        drawerLayout.u(view, offset);
        view.setVisibility(offset == 0.0f ? 4 : 0);
        drawerLayout.invalidate();
    }

    @Override
    public final void v(View releasedChild, float xvel, float yvel) {
        int[] layoutIds = DrawerLayout.I;
        float onScreen = ((e) releasedChild.getLayoutParams()).b;
        int width = releasedChild.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        int targetLeft;
        if (drawerLayout.b(releasedChild, 3)) {
            // The drawer opens on a fling toward its open side, or when it is released at rest
            // with more than half of it showing.
            targetLeft = (xvel > 0.0f || (xvel == 0.0f && onScreen > 0.5f)) ? 0 : -width;
        } else {
            int drawerWidth = drawerLayout.getWidth();
            targetLeft = (xvel < 0.0f || (xvel == 0.0f && onScreen > 0.5f)) ? drawerWidth - width : drawerWidth;
        }
        this.dragHelper.q(targetLeft, releasedChild.getTop());
        drawerLayout.invalidate();
    }

    @Override
    public final boolean y(View view, int pointerId) {
        return DrawerLayout.p(view) && drawerLayout.b(view, gravity) && drawerLayout.i(view) == 0;
    }
}
