/*
 * Drives a horizontal swipe-to-dismiss drag for a view governed by a SwipeDismissBehavior. Capture
 * records the owning pointer and the view's starting left edge in initialLeft, which the clamp,
 * fade and release steps all measure from. While the view moves, its alpha fades with distance. On
 * release, it targets either initialLeft or one width to a side. Drag state changes pause or
 * resume the timeout of the BarView reached through the behavior's dispatcher.
 */
package swipe;

import android.view.View;
import android.view.ViewParent;

import app.actions.ActionDispatcher2;

import anim.SettleRunnable;

import aterm.terminal.MultiRoleHolder;

import com.google.android.material.behavior.SwipeDismissBehavior;

import popup.BarView;
import popup.TimeoutCallback;

import app.util2.ViewUtils;

public final class SwipeDismissHandler extends ViewUtils {
    /**
     * Left edge at capture time; all offsets in this class are relative to it.
     */
    public int initialLeft;
    public final SwipeDismissBehavior behavior;
    /**
     * Pointer that owns the current drag, or -1 when no drag is active.
     */
    public int activePointerId;

    public SwipeDismissHandler(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
        this.activePointerId = -1;
    }

    /**
     * Keeps the view within one width of initialLeft. Case 0 allows only rightward movement in
     * left-to-right layouts and only leftward movement in right-to-left ones, case 1 is the
     * reverse, and any other value allows both. For example, with initialLeft 0, width 300, case 0
     * and left-to-right, a requested left of -50 clamps to 0 and 400 clamps to 300.
     */
    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        boolean isRtl = view.getLayoutDirection() == 1;
        int min;
        int max;
        switch (behavior.j) {
            case 0:
                if (isRtl) {
                    min = initialLeft - view.getWidth();
                    max = initialLeft;
                } else {
                    min = initialLeft;
                    max = min + view.getWidth();
                }
                break;
            case 1:
                if (isRtl) {
                    min = initialLeft;
                    max = min + view.getWidth();
                } else {
                    min = initialLeft - view.getWidth();
                    max = initialLeft;
                }
                break;
            default:
                min = initialLeft - view.getWidth();
                max = initialLeft + view.getWidth();
                break;
        }
        return Math.min(Math.max(min, left), max);
    }

    /**
     * Returning the current top pins the view vertically, so drags only ever move it sideways.
     */
    @Override
    public final int clampViewPositionVertical(View view, int top) {
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    /**
     * Stores the pointer and start position that later steps use. behavior.i is set to true only
     * for the duration of the requestDisallowInterceptTouchEvent call.
     */
    @Override
    public final void onViewCaptured(View view, int pointerId) {
        activePointerId = pointerId;
        initialLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            behavior.i = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.i = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        // Nothing happens without a dispatcher. The cast requires the dispatcher's target to be a
        // BarView, and states other than 0, 1 and 2 leave the timeout untouched.
        ActionDispatcher2 dispatcher = behavior.g;
        if (dispatcher != null) {
            TimeoutCallback timer = ((BarView) dispatcher.target).timeoutCallback;
            // Dragging or settling pauses the timeout, going idle resumes it
            if (state != 0) {
                if (state == 1 || state == 2) {
                    MultiRoleHolder.getInstance().pauseTimeout(timer);
                }
            } else {
                MultiRoleHolder.getInstance().resumeTimeout(timer);
            }
        }
    }

    /**
     * Alpha stays 1 within the idle distance, is 0 beyond the settle distance, and falls linearly
     * in between. For example, with idle at 40 px and settle at 200 px, a drag of 120 px gives 1 -
     * 80 / 160 = 0.5.
     */
    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        float idle = view.getWidth() * behavior.k;
        float settle = view.getWidth() * behavior.l;
        float diff = Math.abs(left - initialLeft);
        float alpha;
        if (diff <= idle) {
            alpha = 1.0F;
        } else if (diff >= settle) {
            alpha = 0.0F;
        } else {
            alpha = Math.min(Math.max(0.0F, 1.0F - (
                    (diff - idle) / (settle - idle)
            )), 1.0F);
        }
        view.setAlpha(alpha);
    }

    @Override
    public final void onViewReleased(View view, float velocityX, float velocityY) {
        // Resetting the pointer lets tryCaptureView accept any pointer for the next drag.
        activePointerId = -1;
        int width = view.getWidth();
        boolean dismiss = false;
        boolean shouldDismiss;
        // With a fling, case 2 dismisses on any horizontal velocity. Cases 0 and 1 dismiss only
        // when the velocity points the way their clamp allows, and other values never dismiss.
        if (velocityX != 0.0F) {
            boolean isRtl = view.getLayoutDirection() == 1;
            switch (behavior.j) {
                case 2:
                    shouldDismiss = true;
                    break;
                case 0:
                    shouldDismiss = isRtl ? velocityX < 0.0F : velocityX > 0.0F;
                    break;
                case 1:
                    shouldDismiss = isRtl ? velocityX > 0.0F : velocityX < 0.0F;
                    break;
                default:
                    shouldDismiss = false;
                    break;
            }
        } else {
            // Without a fling, dismiss once the view was dragged at least half its width
            shouldDismiss = Math.abs(view.getLeft() - initialLeft) >= Math.round(view.getWidth() * 0.5F);
        }
        int finalLeft;
        if (shouldDismiss) {
            // A leftward fling always exits one width to the left. Otherwise the view exits toward
            // the side of initialLeft it ended on, and ending exactly at the start counts as
            // right.
            if (velocityX < 0.0F) {
                finalLeft = initialLeft - width;
            } else if (view.getLeft() >= initialLeft) {
                finalLeft = initialLeft + width;
            } else {
                finalLeft = initialLeft - width;
            }
            dismiss = true;
        } else {
            finalLeft = initialLeft;
        }
        // When behavior.f.q returns true for the target, a SettleRunnable carrying the dismiss
        // flag is posted to the next animation frame and the method returns. Otherwise a dismissal
        // calls hideView at once.
        if (behavior.f.q(finalLeft, view.getTop())) {
            view.postOnAnimation(new SettleRunnable(behavior, view, dismiss));
            return;
        }
        if (dismiss) {
            ActionDispatcher2 dispatcher = behavior.g;
            if (dispatcher != null) {
                dispatcher.hideView(view);
            }
        }
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // A second pointer is refused while a drag is active, and behavior.y has the final say.
        return (this.activePointerId == -1 || this.activePointerId == pointerId) && behavior.y(view);
    }
}
