/*
 * One animator listener serves many unrelated targets: kind picks the cast applied to target and
 * the setup or cleanup run at start, end or cancel. Most kinds clear the animator reference a
 * target keeps, reset its animation state, or settle a sheet or view once the animation finishes.
 * Kinds with no case at start or cancel fall through to the empty adapter methods, and any kind
 * outside 0 to 11 ends by clearing a MyFloatingActionsMenu's animator.
 */
package drawable.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.appcompat.widget.ActionBarOverlayAccess;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideBottomViewAccess;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetAccess;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;
import com.google.android.material.transformation.ExpandableTransformationAccess;
import com.dratenex.common.view.MyFloatingActionsMenu;

import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.ref.Reference;
import java.util.ArrayList;

import app.db.statements.MultiStateHolder;

import sheet.OffsetHelper;

import tint.TintEntry;

import transition.TransitionRunner;

public final class AnimatorCallbackListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimatorCallbackListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only kind 7 reacts to cancellation; because an Animator also calls onAnimationEnd after
        // cancel, the same clears run again there.
        switch (this.kind) {
            case 7:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                ActionBarOverlayAccess.clearTopAnimator(actionBarOverlayLayout);
                ActionBarOverlayAccess.clearFlingAnimation(actionBarOverlayLayout);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ShowHideController controller = (ShowHideController) this.target;
                controller.animState = 0;
                controller.currentAnimator = null;
                return;
            case 1:
                MultiStateHolder holder = (MultiStateHolder) this.target;
                // Clears holder.second only if it still refers to the animator that ended, so a
                // newer animator stored there is kept.
                if (((ValueAnimator) holder.second) == animator) {
                    holder.second = null;
                    return;
                }
                return;
            case 2:
                OffsetHelper offsetHelper = (OffsetHelper) this.target;
                offsetHelper.view.setTranslationY(0.0f);
                offsetHelper.setOffset(0.0f);
                return;
            case 3:
                ((TransitionRunner) this.target).onEnd();
                // Detaching after onEnd means this listener runs once, even if the animator is
                // started again.
                animator.removeListener(this);
                return;
            case 4:
                vector.AnimatedVector animatedVector = (vector.AnimatedVector) this.target;
                // Iterates a copy so callbacks added or removed during the loop do not disturb it;
                // each entry's full tint list is reapplied, replacing the single color set at
                // start.
                ArrayList arrayList = new ArrayList(animatedVector.animationCallbacks);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ColorStateList colorStateList = ((TintEntry) arrayList.get(i)).state.tintList;
                    if (colorStateList != null) {
                        DrawableCompat.setTintList(animatedVector, colorStateList);
                    }
                }
                return;
            case 5:
                ((View) this.target).setLayerType(0, null);
                return;
            case 6:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                // Moves the sheet to state 5, then requests layout only if the referenced sheet
                // view has not been cleared.
                sideSheetBehavior.setStateInternal(5);
                Reference sideSheetReference = sideSheetBehavior.viewRef;
                if (sideSheetReference != null && sideSheetReference.get() != null) {
                    ((View) sideSheetReference.get()).requestLayout();
                    return;
                }
                return;
            case 7:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                ActionBarOverlayAccess.clearTopAnimator(actionBarOverlayLayout);
                ActionBarOverlayAccess.clearFlingAnimation(actionBarOverlayLayout);
                return;
            case 8:
                items.SwitchItem switchItem = (items.SwitchItem) this.target;
                switchItem.reset();
                // Resets and restarts the same animator, so each end starts another run.
                switchItem.animator.start();
                return;
            case 9:
                HideBottomViewAccess.clearCurrentAnimator((HideBottomViewOnScrollBehavior) this.target);
                return;
            case 10:
                ExpandableTransformationAccess.clearCurrentAnimation((ExpandableTransformationBehavior) this.target);
                return;
            case 11:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.target;
                // Same steps as kind 6, reached through access helpers.
                BottomSheetAccess.setStateInternal(bottomSheetBehavior, 5);
                Reference bottomSheetReference = BottomSheetAccess.viewRef(bottomSheetBehavior);
                if (bottomSheetReference != null && bottomSheetReference.get() != null) {
                    ((View) bottomSheetReference.get()).requestLayout();
                    return;
                }
                return;
            default:
                ((MyFloatingActionsMenu) this.target).animator = null;
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 0:
                ShowHideController controller = (ShowHideController) this.target;
                controller.view.internalSetVisibility(0, false);
                // Records state 2 and the running animator, which onAnimationEnd resets to 0 and
                // null.
                controller.animState = 2;
                controller.currentAnimator = animation;
                return;
            case 4:
                vector.AnimatedVector animatedVector = (vector.AnimatedVector) this.target;
                ArrayList arrayList = new ArrayList(animatedVector.animationCallbacks);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    tint.TintState tintState = ((TintEntry) arrayList.get(i)).state;
                    ColorStateList colorStateList = tintState.tintList;
                    if (colorStateList != null) {
                        // Applies the one color the tint list gives for tintState.stateSet, or its
                        // default color when no state matches.
                        DrawableCompat.setTint(animatedVector, colorStateList.getColorForState(tintState.stateSet, colorStateList.getDefaultColor()));
                    }
                }
                return;
            case 5:
                ((View) this.target).setLayerType(2, null);
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }
}
