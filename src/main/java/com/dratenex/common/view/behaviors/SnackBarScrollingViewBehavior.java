/*
 * Extends AppBarLayout's scrolling-content behavior so the content also moves up out of the way of
 * overlapping snackbars. It depends on snackbars, toolbars and app bars. In each callback the
 * superclass positions the content against the app bar first, and snackbar or toolbar changes then
 * recompute the extra offset. lastTranslation caches the offset last applied.
 */
package com.dratenex.common.view.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar.SnackbarLayout;

import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public class SnackBarScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
	
	/**
	 * Stored as a double but compared with float offsets; starts at 0.
	 */
	public double lastTranslation;
	
	public SnackBarScrollingViewBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		// AppBarLayout stays a dependency so the superclass can keep placing the content below the
		// app bar.
		return dependency instanceof SnackbarLayout || dependency instanceof Toolbar || dependency instanceof AppBarLayout;
	}
	
	@Override
	public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		// Called first so the app bar positioning is done before the snackbar offset is applied.
		super.onDependentViewChanged(parent, child, dependency);
		
		if(dependency instanceof SnackbarLayout) {
			updateSnackbarTranslation(parent, child, dependency);
			return false;
		} else if(dependency instanceof Toolbar) {
			child.getLayoutParams();
			dependency.getLayoutParams();
			// A toolbar change also recomputes, and the animate-or-jump test then uses the
			// toolbar's height.
			updateSnackbarTranslation(parent, child, dependency);
		}
		return false;
	}
	
	@Override
	public final void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		super.onDependentViewRemoved(parent, child, dependency);
		// Removing a toolbar or app bar runs only the superclass logic.
		if(dependency instanceof SnackbarLayout)
			updateSnackbarTranslation(parent, child, dependency);
	}
	
	public final void updateSnackbarTranslation(CoordinatorLayout parent, View child, View dependency) {
		List dependencies = parent.getDependencies(child);
		float translationY = 0.f;
		int dep_size = dependencies.size();
		
		for(int i = 0; i < dep_size; ++i) {
			View cur_dep = (View)dependencies.get(i);
			// Unlike SnackBarBehavior, only SnackbarLayout dependencies count toward the offset.
			if(cur_dep instanceof SnackbarLayout && parent.doViewsOverlap(child, cur_dep))
				translationY = Math.min(translationY, cur_dep.getTranslationY() - cur_dep.getHeight());
		}
		
		if(translationY != lastTranslation) {
			//cancel the running animation
			ViewCompat.animate(child).cancel();
			
			// A change equal to the dependency's full height animates, for example 0 to -120 for a
			// 120-pixel snackbar; any other change jumps.
			if(Math.abs(translationY - lastTranslation) == (float)dependency.getHeight()) {
				ViewPropertyAnimatorCompat vpac = ViewCompat.animate(child);
				vpac.translationY(translationY);
				vpac.setListener(null);
			} else child.setTranslationY(translationY);
			lastTranslation = translationY;
		}
	}
}
