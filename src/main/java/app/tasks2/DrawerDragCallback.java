/*
 * Drives dragging of a DrawerLayout's left or right drawer through ViewDragHelper. It decides
 * which child may be captured, keeps that child on its row within the edge-bounded range, tracks
 * how much of it shows, and on release settles it fully open or fully closed. An edge touch posts
 * closeRunnable, a DelayedTapTask of kind 0, which after 160 ms slides the closed drawer out a
 * little. dragHelper is not set by the constructor and must be assigned before the helper calls
 * back, because several callbacks and the kind 0 task use it. Gravity numbers are
 * android.view.Gravity values: 3 is LEFT, 5 is RIGHT and 7 is the horizontal mask.
 */
package app.tasks2;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerDragCallback extends ViewDragHelper.Callback {
    public ViewDragHelper dragHelper;
    public final DrawerLayout drawerLayout;
    public final DelayedTapTask closeRunnable;
    /**
     * The edge this callback serves, 3 for left or 5 for right. Only drawers on this edge can be
     * captured.
     */
    public final int gravity;

    public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawerLayout = drawerLayout;
        closeRunnable = new DelayedTapTask(0, this);
        this.gravity = gravity;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (hasGravity(view, 3)) {
            // A left drawer's left is held between -width (hidden) and 0 (fully open).
            return Math.max(-view.getWidth(), Math.min(left, 0));
        }
        int width = drawerLayout.getWidth();
        // For a right drawer with a 1080 px layout and a 300 px drawer, left stays between 780
        // (open) and 1080 (hidden).
        return Math.max(width - view.getWidth(), Math.min(left, width));
    }

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        // The top never moves, so drags are horizontal only.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        // A zero range for non-drawers tells the helper they cannot be dragged sideways.
        if (isDrawerView(view)) {
            return view.getWidth();
        }
        return 0;
    }

    @Override
    public final void onEdgeDragStarted(int edgeFlags, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        // Edge flag 1 is ViewDragHelper.EDGE_LEFT. Any other edge picks the right drawer.
        View drawerView = (edgeFlags & 1) == 1 ? findDrawer(3) : findDrawer(5);
        if (drawerView != null && drawerLayout.getDrawerLockMode(drawerView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            dragHelper.captureChildView(drawerView, pointerId);
        }
    }

    @Override
    public final void onEdgeTouched(int edgeFlags, int pointerId) {
        DelayedTapTask task = this.closeRunnable;
        // Each edge touch posts the peek task, which runs 160 ms later.
        drawerLayout.postDelayed(task, 160L);
    }

    @Override
    public final void onViewCaptured(View view, int pointerId) {
        // The opposite edge comes from this callback's gravity, not from the captured view.
        int edge = gravity == 3 ? 5 : 3;
        DrawerLayout drawerLayout = this.drawerLayout;
        View otherView = findDrawer(edge);
        if (otherView != null) {
            drawerLayout.closeDrawer(otherView, true);
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        View capturedView = dragHelper.getCapturedView();
        // An idle drawer that rests fully shown or fully hidden is settled as open or closed.
        if (state == 0 && capturedView != null && (onScreen(capturedView) == 1.0f || onScreen(capturedView) == 0.0f)) {
            if (onScreen(capturedView) == 1.0f) {
                drawerLayout.openDrawer(capturedView, false);
            } else {
                drawerLayout.closeDrawer(capturedView, false);
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        int width = view.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        // The shown fraction is computed as in onScreen(). A 300 px left drawer at left -300 gives
        // 0 and goes INVISIBLE (4). Any part showing makes it VISIBLE (0).
        float offset = (hasGravity(view, 3) ? (float) (width + left) : drawerLayout.getWidth() - left) / width;
        view.setVisibility(offset == 0.0f ? 4 : 0);
        drawerLayout.invalidate();
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        float onScreen = onScreen(releasedChild);
        int width = releasedChild.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        int targetLeft;
        if (hasGravity(releasedChild, 3)) {
            // A rightward fling opens a left drawer and any leftward fling closes it. With no
            // velocity, it opens when more than half shows.
            targetLeft = (xvel > 0.0f || (xvel == 0.0f && onScreen > 0.5f)) ? 0 : -width;
        } else {
            int drawerWidth = drawerLayout.getWidth();
            // The right drawer mirrors this. On a 1080 px layout with a 300 px drawer, 0.6 shown
            // and no velocity settles at 780, while a rightward fling settles at 1080.
            targetLeft = (xvel < 0.0f || (xvel == 0.0f && onScreen > 0.5f)) ? drawerWidth - width : drawerWidth;
        }
        this.dragHelper.settleCapturedViewAt(targetLeft, releasedChild.getTop());
        drawerLayout.invalidate();
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // Capture needs a drawer on this callback's edge whose lock mode is unlocked.
        return isDrawerView(view) && hasGravity(view, gravity) && drawerLayout.getDrawerLockMode(view) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    /** The drawer's gravity made absolute for the layout direction, as DrawerLayout reads it. */
    private int absoluteGravity(View view) {
        return GravityCompat.getAbsoluteGravity(((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(drawerLayout));
    }

    public final boolean hasGravity(View view, int gravity) {
        // Every bit of gravity must be set, so 3 matches a left gravity but not a right one: 5 & 3
        // is 1, not 3.
        return (absoluteGravity(view) & gravity) == gravity;
    }

    public final boolean isDrawerView(View view) {
        // Any horizontal bit makes the child a drawer. Content views with no horizontal gravity
        // give 0.
        return (absoluteGravity(view) & 7) != 0;
    }

    /** The child drawer whose horizontal gravity is the given edge, or null. */
    public final View findDrawer(int gravity) {
        // START or END is first resolved against the layout direction, so both sides compare as
        // absolute left or right. The first matching child wins.
        int edge = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(drawerLayout)) & 7;
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            if ((absoluteGravity(child) & 7) == edge) {
                return child;
            }
        }
        return null;
    }

    /** How much of the drawer shows, from 0 (hidden) to 1 (fully out). */
    public final float onScreen(View view) {
        int width = view.getWidth();
        // A 300 px left drawer at left -150 gives (300 - 150) / 300 = 0.5, and a right drawer at
        // 930 in a 1080 px layout also gives 0.5.
        return (hasGravity(view, 3) ? (float) (width + view.getLeft()) : drawerLayout.getWidth() - view.getLeft()) / width;
    }
}
