/*
 * Moves a view clear of the views it depends on and hides or shows it with a scale-and-fade
 * animation on vertical nested scrolls. Both dependency callbacks route to updateTranslation. That
 * method finds the most upward offset needed by overlapping dependencies and caches it in
 * translationOffset. The hidden flag is read here but never set in this class; the hide listener
 * is handed this instance.
 */
package com.dratenex.common.view.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import n3.HideAnimationListener;



public class SnackBarBehavior extends CoordinatorLayout.Behavior<View> {
	
	/**
	 * Static, so one interpolator is shared by every instance for both hide and show.
	 */
	public static final FastOutSlowInInterpolator INTERPOLATOR = new FastOutSlowInInterpolator();
	
	/**
	 * Last translation applied to the child, starting at 0; it lets updateTranslation skip
	 * unchanged offsets.
	 */
	public float translationOffset;
	
	public boolean hidden = false;
	
	public SnackBarBehavior(Context ctx, AttributeSet attrs) {}
	
	@Override
	public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		updateTranslation(parent, child, dependency);
		return false;
	}
	
	@Override
	public final void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		updateTranslation(parent, child, dependency);
	}
	
	@Override
	public final boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int type, int scrollType) {
		// Despite its name, type holds the axes, and 2 equals View.SCROLL_AXIS_VERTICAL, so only
		// vertical nested scrolls are accepted.
		return type == 2;
	}
	
	@Override
	public final void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed, int type) {
		// The hidden and visibility checks keep continued downward scrolling from restarting the
		// hide animation.
		if(dy > 0 && !hidden && child.getVisibility() == View.VISIBLE) { //hide
			//hide by scaling the view down
			ViewPropertyAnimatorCompat vpac = ViewCompat.animate(child);
			// ViewCompat.animate wraps the view's own animator, so the scale calls on
			// child.animate() join the same animation as the alpha, interpolator and listener set
			// on vpac.
			Reference viewRef = new WeakReference(child);
			View scaleXView = (View)viewRef.get();
			if(scaleXView != null)
				scaleXView.animate().scaleX(0.f);
			View scaleYView = (View)viewRef.get();
			if(scaleYView != null)
				scaleYView.animate().scaleY(0.f);
			vpac.alpha(0.f);
			vpac.setInterpolator(INTERPOLATOR);
			vpac.withLayer();
			// The listener receives this behavior and 13; visibility is not changed at this point.
			vpac.setListener(new HideAnimationListener(13, this));
			vpac.start();
			// Returning here keeps one call from both hiding and showing.
			return;
		}
		// Visibility is set first so the fade back up from alpha 0 can be seen; hidden is not
		// touched here.
		if(dy < 0 && child.getVisibility() != View.VISIBLE) { //show
			child.setVisibility(View.VISIBLE);
			ViewPropertyAnimatorCompat vpac = ViewCompat.animate(child);
			Reference viewRef = new WeakReference(child);
			View scaleXView = (View)viewRef.get();
			if(scaleXView != null)
				scaleXView.animate().scaleX(1.f);
			View scaleYView = (View)viewRef.get();
			if(scaleYView != null)
				scaleYView.animate().scaleY(1.f);
			vpac.alpha(1.f);
			vpac.setInterpolator(INTERPOLATOR);
			vpac.withLayer();
			// Drops a listener left over from a hide, so it will not fire when the show ends.
			vpac.setListener(null);
			vpac.start();
		}
	}
	
	/**
	 * Starts at 0 and keeps the minimum of translationY minus height over the overlapping
	 * dependencies. For example, a 120-pixel snackbar at rest gives -120, and the same snackbar
	 * halfway in at translationY 60 gives -60. With no overlap the child returns to 0.
	 */
	public final void updateTranslation(CoordinatorLayout parent, View child, View dependency) {
		List dependencies = parent.getDependencies(child);
		float translationY = 0.f;
		int dep_size = dependencies.size();
		
		for(int i = 0; i < dep_size; ++i) {
			View cur_dep = (View)dependencies.get(i);
			if(cur_dep != null && parent.doViewsOverlap(child, cur_dep))
				translationY = Math.min(translationY, cur_dep.getTranslationY() - cur_dep.getHeight());
		}
		
		// Exact float comparison; an unchanged offset leaves any running animation alone.
		if(translationY != translationOffset) {
			//cancel the running animation
			ViewCompat.animate(child).cancel();
			
			// Animates only when the jump equals the dependency's full height, such as 0 to -120
			// for a 120-pixel snackbar appearing at once. Smaller steps are applied directly so
			// the child tracks a sliding snackbar frame by frame.
			if(Math.abs(translationY - translationOffset) == dependency.getHeight()) {
				ViewPropertyAnimatorCompat vpac = ViewCompat.animate(child);
				vpac.translationY(translationY);
				vpac.setListener(null);
			} else child.setTranslationY(translationY);
			// Stored even when animating, so the next call compares against the target rather than
			// the current position.
			translationOffset = translationY;
		}
	}
}
