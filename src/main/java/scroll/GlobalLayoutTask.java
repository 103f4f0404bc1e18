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

import app.text.b0_2;
import app.text.q_2;

import java.util.ArrayList;

import l.c0_2;

import androidx.appcompat.widget.ListPopupWindow;
import m.m0_2;

/**
 * One global-layout listener shared by several widgets; kind selects how target is cast and
 * handled.
 */
public final class GlobalLayoutTask implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final Object target;

    public GlobalLayoutTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            // Runs once: the listener removes itself after measuring the offset.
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

                    // Stored in a static field, so every scroller shares the last measured offset.
                    MyRecyclerScroller.counter = y1 - y0;
                }
                me.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }
            case 1: {
                final NavigationView me = (NavigationView) target;
                // Screen position decides which edges touch the window border and so get an inset
                // scrim.
                me.getLocationOnScreen(me.p);
                boolean isTopInsetScrim = me.p[1] == 0;
                q_2 observer = me.n;
                // Padding is updated only on change, avoiding a layout pass on every callback.
                if (observer.C != isTopInsetScrim) {
                    observer.C = isTopInsetScrim;
                    int height =
                        observer.g.getChildCount() <= 0 && observer.C ? observer.E : 0;
                    View navMenuView = observer.f;
                    navMenuView.setPadding(0, height, 0, navMenuView.getPaddingBottom());
                }
                me.setDrawTopInsetForeground(isTopInsetScrim && me.s);

                // The second test covers a view placed fully off the left edge.
                boolean isLeftInsetScrim = me.p[0] == 0 || me.p[0] + me.getWidth() == 0;
                me.setDrawLeftInsetForeground(isLeftInsetScrim);

                Activity activity = null;
                Context context = me.getContext();
                // Unwraps context wrappers until an Activity is found; non-activity contexts skip
                // the bottom and right checks.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }

                if (activity != null) {
                    Rect frame = b0_2.e(activity);
                    boolean isBottomInsetScrim = frame.height() - me.getHeight() == me.p[1];
                    // A fully transparent navigation bar gets no bottom scrim.
                    isBottomInsetScrim = isBottomInsetScrim && Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
                    me.setDrawBottomInsetForeground(isBottomInsetScrim && me.t);

                    boolean isRightInsetScrim =
                     frame.width() == me.p[0] ||
                     frame.width() - me.getWidth() == me.p[0];
                    me.setDrawRightInsetForeground(isRightInsetScrim);
                }

                return;
            }
            case 2: {
                final l.f_2 me = (l.f_2) target;
                ArrayList items = me.m_3;
                // Nothing to reposition unless showing with at least one item.
                if (!me.b() || items.size() <= 0 || ((l.e) items.get(0)).a.D
                ) {
                    return;
                }

                final View anchor = me.t;
                // A hidden or detached anchor closes the popup instead of leaving it floating.
                if (anchor == null || !anchor.isShown()) {
                    me.dismiss();
                    return;
                }

                for (Object obj : items)
                    ((l.e) obj).a.a();
                return;
            }
            case 3: {
                final c0_2 me = (c0_2) target;
                ListPopupWindow menu = me.m;
                if (!me.b() || menu.D)
                    return;

                final View anchor = me.r;
                if (anchor == null || !anchor.isShown()) {
                    me.dismiss();
                }
                else
                    menu.a();
                return;
            }
            case 4: {
                final AppCompatSpinner me = (AppCompatSpinner) target;
                if (!me.getInternalPopup().b())
                        me.k.k(me.getTextDirection(), me.getTextAlignment());
                // The observer may be null here, so it is checked before removing this listener.
                final ViewTreeObserver vto = me.getViewTreeObserver();
                if (vto != null) {
                    vto.removeOnGlobalLayoutListener(this);
                }
                return;
            }
            default: {
                final m0_2 me = (m0_2) target;
                View anchor = me.L;
                // Dismisses when the anchor has left the window or has no visible area; otherwise
                // repositions.
                if (!anchor.isAttachedToWindow() ||
                    !anchor.getGlobalVisibleRect(me.J)) {
                        me.dismiss();
                } else {
                        me.v();
                        me.a();
                }
                return;
            }
        }
    }
}
