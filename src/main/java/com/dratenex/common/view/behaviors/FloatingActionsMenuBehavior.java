/*
 * Tells the host of a placeholder floating-actions menu when to show or hide it. It reacts to
 * snackbars coming and going and to vertical scrolling, reporting through the child's show
 * listener cast to FileManagerListener. CoordinatorLayout links the child to every SnackbarLayout
 * through layoutDependsOn and then calls the dependent-view callbacks. The nested-scroll callbacks
 * flip the expanded flag. Both flags belong to this behavior instance, and a notification goes out
 * only when a flag changes, so repeated callbacks do not send it again.
 */
package com.dratenex.common.view.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar.SnackbarLayout;
import com.dratenex.common.view.PlaceHolderFloatingActionsMenu;

import app.filemanager.bridge.FileManagerListener;



public class FloatingActionsMenuBehavior extends CoordinatorLayout.Behavior<PlaceHolderFloatingActionsMenu> {

	/**
	 * Set when the snackbar first reports a translation of zero; cleared on removal so the next
	 * snackbar can trigger again.
	 */
	public boolean snackbarAtRest = false;
	
	public boolean expanded = true;
	
	public FloatingActionsMenuBehavior(Context ctx, AttributeSet attrs) { }
	
	@Override
	public final boolean layoutDependsOn(CoordinatorLayout parent, PlaceHolderFloatingActionsMenu child, View dependency) {
		return dependency instanceof SnackbarLayout;
	}
	
	@Override
	public final boolean onDependentViewChanged(CoordinatorLayout parent, PlaceHolderFloatingActionsMenu child, View dependency) {
		// The int cast truncates, so a translation of 0.7 already counts as at rest.
		if(!snackbarAtRest && (int)dependency.getTranslationY() == 0) {
			snackbarAtRest = true;
			// No notification unless the child reports valid and has a listener.
			if(child.valid && child.onShowListener != null)
				((FileManagerListener)child.onShowListener).onSelectionChanged(false);
		}
		return false;
	}

	@Override
	public final void onDependentViewRemoved(CoordinatorLayout parent, PlaceHolderFloatingActionsMenu child, View dependency) {
		// Reset before notifying; removal sends true even if the snackbar never settled.
		snackbarAtRest = false;
		if(child.valid && child.onShowListener != null)
			((FileManagerListener)child.onShowListener).onSelectionChanged(true);
	}

	@Override
	public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, PlaceHolderFloatingActionsMenu child, View directTargetChild, View target, int axes, int type) {
		// Only vertical nested scrolls are accepted, so horizontal ones never reach
		// onNestedPreScroll.
		return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
	}
	
	//collapses the menu while scrolling down and brings it back while scrolling up
	@Override
	public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, PlaceHolderFloatingActionsMenu child, View target, int dx, int dy, int[] consumed, int type) {
		if(child.valid) {
			// The expanded flag makes only the first downward delta notify; consumed is left
			// untouched, so the scroll itself is not slowed.
			if(dy > 0 && expanded) {
				expanded = false;
				if(child.onShowListener != null)
					((FileManagerListener)child.onShowListener).onSelectionChanged(false);
			} else if(dy < 0 && !expanded) {
				expanded = true;
				if(child.onShowListener != null)
					((FileManagerListener)child.onShowListener).onSelectionChanged(true);
			}
		}
	}
}
