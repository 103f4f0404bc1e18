/*
 * Runs one of six global-layout reactions, chosen by kind, against a target of the matching type.
 * Kinds 0 and 4 remove themselves after their first pass. The others do not remove themselves, so
 * they run again on each layout while registered: they re-sync inset drawing, or re-show or
 * dismiss a popup as its anchor changes.
 */
package scroll;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.navigation.NavigationView;
import com.dratenex.common.widget.MyRecyclerScroller;

import app.text.WindowBounds;

import java.util.ArrayList;


import androidx.appcompat.widget.ListPopupWindow;

public final class GlobalLayoutTask implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Kind also fixes the type that target is cast to, so a mismatched pair throws
     * ClassCastException on the first layout.
     */
    public final int kind;
    public final Object target;

    public GlobalLayoutTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0: {
                final MyRecyclerScroller me = (MyRecyclerScroller) target;
                final FastScroller scroller = me.scrollController;
                if (scroller != null) {
                    // Vertical distance between the scroller's view and the list, both in window coordinates
                    int[] myLoc = scroller.location;
                    scroller.view.getLocationInWindow(myLoc);
                    int y0 = myLoc[1];
                    scroller.recyclerView.getLocationInWindow(myLoc);
                    int y1 = myLoc[1];

                    // One static shared by every scroller: with the list at window y 300 and the
                    // scroller view at 200, it becomes 100, which pushes the drawn track down to
                    // the list.
                    MyRecyclerScroller.counter = y1 - y0;
                }
                // Removed after one pass, so the offset is measured once and is not refreshed on
                // later layouts.
                me.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }
            case 1: {
                final NavigationView me = (NavigationView) target;
                int[] location = new int[2];
                me.getLocationOnScreen(location);
                // The top inset foreground is drawn only when the view starts at the very top of
                // the screen.
                boolean isTopInsetScrim = location[1] == 0;
                me.setDrawTopInsetForeground(isTopInsetScrim);


                Activity activity = null;
                Context context = me.getContext();
                // Unwraps context wrappers until an Activity turns up; without one, the bottom
                // setting is left unchanged.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }

                if (activity != null) {
                    Rect frame = WindowBounds.of(activity);
                    // The bottom foreground needs the view's bottom on the frame's bottom and a
                    // navigation bar color that is not fully transparent: with frame height 2000
                    // and view height 1800, the view must sit at y 200.
                    boolean isBottomInsetScrim = frame.height() - me.getHeight() == location[1];
                    isBottomInsetScrim = isBottomInsetScrim && Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
                    me.setDrawBottomInsetForeground(isBottomInsetScrim);

                }

                return;
            }
            case 2: {
                final ListPopupWindow me = (ListPopupWindow) target;
                // Nothing to reposition unless showing and not modal.
                if (!me.isShowing() || me.isModal()
                ) {
                    return;
                }

                // A missing or hidden anchor closes the popup; otherwise show is called again on
                // the already showing popup so it follows the anchor.
                final View anchor = me.getAnchorView();
                if (anchor == null || !anchor.isShown()) {
                    me.dismiss();
                    return;
                }

                me.show();
                return;
            }
            // Same checks as kind 2, written as a single if-else.
            case 3: {
                final ListPopupWindow me = (ListPopupWindow) target;
                ListPopupWindow menu = me;
                if (!me.isShowing() || menu.isModal())
                    return;

                final View anchor = me.getAnchorView();
                if (anchor == null || !anchor.isShown()) {
                    me.dismiss();
                }
                else
                    menu.show();
                return;
            }
            case 4: {
                final AppCompatSpinner me = (AppCompatSpinner) target;
                // Opens the spinner once the first layout completes, then unregisters so later
                // layouts do not reopen it.
                me.performClick();
                final ViewTreeObserver vto = me.getViewTreeObserver();
                if (vto != null) {
                    vto.removeOnGlobalLayoutListener(this);
                }
                return;
            }
            default: {
                final ListPopupWindow me = (ListPopupWindow) target;
                // The popup stays shown while the anchor is attached and any part of it is visible
                // on screen.
                View anchor = me.getAnchorView();
                if (!anchor.isAttachedToWindow() ||
                    !anchor.getGlobalVisibleRect(new Rect())) {
                        me.dismiss();
                } else {
                        me.show();
                }
                return;
            }
        }
    }
}
