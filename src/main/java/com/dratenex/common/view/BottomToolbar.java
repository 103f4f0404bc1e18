/*
 * Toolbar that keeps its action menu at full width and slides itself down out of view or back up,
 * both with one shared fast-out-slow-in interpolator. hide resets the padding of the content view
 * reached through the state listener, then animates translationY below the bottom edge; show makes
 * the view visible and animates translationY back to 0.
 */
package com.dratenex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import n3.ResourceTable;

import app.ui3.HideViewListener;
import app.ui3.ExpansionListener;

import app.filemanager.bridge.FileManagerListener;

public class BottomToolbar extends Toolbar {
    public static final FastOutSlowInInterpolator slideInterpolator = new FastOutSlowInInterpolator();

    public ExpansionListener stateChangedListener;

    public BottomToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        // The menu view's params are edited in place, so the menu spans the toolbar width whatever
        // width it arrived with.
        if (child instanceof ActionMenuView) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);
    }

    public void setStateChangedListener(ExpansionListener listener) {
        stateChangedListener = listener;
    }

    public final void hide() {
        // Runs before the visibility check, so the padding is cleared even when the toolbar is
        // already gone; the listener must be a FileManagerListener or the cast throws.
        if (stateChangedListener != null) {
            ((FileManagerListener) stateChangedListener).activity.mainBinding.contentView.setPadding(0, 0, 0, 0);
        }

        if (getVisibility() == View.GONE) {
            return;
        }

        HideViewListener hideViewListener = new HideViewListener();
        ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(this);
        int translateYValue = getHeight();
        // Slide out by the toolbar height plus its bottom margin, if any
         ViewGroup.LayoutParams layoutParams0 = getLayoutParams();
        // Example: height 56 px and bottomMargin 8 px give a translation of 64 px; params without
        // margins add 0.
        translateYValue += (layoutParams0 instanceof ViewGroup.MarginLayoutParams) ? ((ViewGroup.MarginLayoutParams) layoutParams0).bottomMargin : 0;

        viewAnimator.translationY(translateYValue).setInterpolator(slideInterpolator).withLayer().setListener(hideViewListener).start();
    }

    public final void show() {
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        // Set as the animator listener for the slide-in; visibility is switched to VISIBLE first
        // so the slide is seen from its hidden offset.
        ResourceTable afterAnimatorListener = new ResourceTable(11, this);
        setVisibility(View.VISIBLE);
        ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(this);
        viewAnimator.translationY(0f).setInterpolator(slideInterpolator).withLayer()
                .setListener(afterAnimatorListener).start();
    }
}
