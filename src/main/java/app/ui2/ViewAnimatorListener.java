/*
 * Animator listener whose behaviour depends on kind. Kind 0 finishes a drawer animation and
 * restores the scrim colour. Kind 1 tracks running animators in a Node2 and a SmallMap. Kind 2
 * forwards start, end and cancel to a PropertyAnimListener. Any other kind completes an inset
 * animation. Events that a kind does not handle go to the no-op adapter methods.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import collection.SmallMap;

import com.google.android.material.navigation.NavigationView;

import transition.Node2;

import viewcompat.InsetsDispatcher;
import viewcompat.PropertyAnimListener;
import viewcompat.SearchOwner;

public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;
    /**
     * Holds a View for kind 0, kind 2 and the others, and the Node2 for kind 1.
     */
    public final Object view;

    public ViewAnimatorListener(Object obj, View view, int i) {
        this.kind = i;
        this.owner = obj;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 2:
                ((PropertyAnimListener) this.owner).onCancel();
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                DrawerLayout drawerLayout = (DrawerLayout) this.owner;
                // Calls d with the navigation view and false, then sets the scrim back to the full
                // constant colour.
                drawerLayout.d((NavigationView) this.view, false);
                drawerLayout.setScrimColor(-1728053248);
                return;
            case 1:
                ((SmallMap) this.owner).remove(animator);
                ((Node2) this.view).currentAnimators.remove(animator);
                return;
            case 2:
                ((PropertyAnimListener) this.owner).onEnd((View) this.view);
                return;
            default:
                SearchOwner searchOwner = (SearchOwner) this.owner;
                // Forces the final fraction, 1, before InsetsDispatcher.dispatchEnd runs for the
                // view.
                searchOwner.impl.setFraction(1.0f);
                InsetsDispatcher.dispatchEnd((View) this.view);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 1:
                ((Node2) this.view).currentAnimators.add(animator);
                return;
            case 2:
                ((PropertyAnimListener) this.owner).onStart();
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    public ViewAnimatorListener(Node2 views, SmallMap animatorList) {
        // Sets kind to 1 and stores the node as view and the map as owner, the reverse of the
        // argument order.
        this.kind = 1;
        this.view = views;
        this.owner = animatorList;
    }
}
