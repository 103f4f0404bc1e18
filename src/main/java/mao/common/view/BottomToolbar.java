/*
 * Toolbar for the bottom of the main screen. It stretches its menu across the full width and
 * reports visibility changes to a StateChangedListener, which must be a
 * MainActivity.BottomToolbarListener because it is cast to that type. hideWithAnimation and
 * showWithAnimation both run the same interpolator and differ in their target value and
 * transition.
 */
package mao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import b.g.k.r;
import b.g.k.v;
import b.n.a.a.b_2;

import core.ui.view.HideTransition;
import core.ui.view.ShowTransition;

import mao.filebrowser.ui.MainActivity;

public class BottomToolbar extends Toolbar {

    public StateChangedListener stateChangedListener;

    public BottomToolbar(Context context) {
        this(context, null);
    }

    public BottomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Forces the menu view to MATCH_PARENT width so it spans the whole bar instead of its
        // content width.
        if (child instanceof ActionMenuView) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);

    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (stateChangedListener != null) {
            // Reads this toolbar's own visibility, not the changedView argument. Visible shows the
            // main activity's bottomBarView; any other state calls onToolbarHidden.
            if (getVisibility() == VISIBLE) {
                ((MainActivity.BottomToolbarListener) stateChangedListener).mainActivity.binding.bottomBarView.setVisibility(VISIBLE);
            } else {
                ((MainActivity.BottomToolbarListener) stateChangedListener).onToolbarHidden();
            }
        }
    }

    public static final Interpolator interpolator =
            new b_2();

    /**
     * The listener is told before the animation starts. The target passed to the animation is the
     * height plus any bottom margin: 48 px tall with an 8 px margin gives 56.
     */
    public void hideWithAnimation() {
        StateChangedListener listener = stateChangedListener;
        if (listener != null)
            ((MainActivity.BottomToolbarListener) listener).onToolbarHidden();
        HideTransition transition = new HideTransition();
        v animation = r.a(this);
        int offset = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams)
            offset = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
        animation.d(getHeight() + offset);
        animation.a(interpolator);
        animation.c();
        animation.a(transition);
        animation.b();
    }


    /**
     * The view is made visible first so the animation toward 0 can be seen.
     */
    public void showWithAnimation() {
        ShowTransition transition = new ShowTransition();
        setVisibility(VISIBLE);
        v animation = r.a(this);
        animation.d(0f);
        animation.a(interpolator);
        animation.c();
        animation.a(transition);
        animation.b();
    }

    public void setStateChangedListener(StateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public interface StateChangedListener {

    }
}
