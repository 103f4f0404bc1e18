/*
 * Holds the scrollbar geometry for a RecyclerView and registers as a touch listener that lets
 * every touch through to the list. Only l(int) acts on the view: it redraws the list when the
 * visibility state changes.
 */
package r1;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrollbar state of a RecyclerView, kept up to date by scroll.ScrollStateListener (mode 1): s is
 * the list, a the minimum extent for a bar, r and q the vertical and horizontal extents, t and u
 * whether each bar is needed, l and k the vertical thumb's centre and length, o and n the
 * horizontal thumb's, v the state (0 hidden, 1 visible) that l(int) sets.
 */
public final class RecyclerScrollBars implements RecyclerView.OnItemTouchListener {
    public final RecyclerView s;
    public final int a;
    public int r;
    public int q;
    public boolean t;
    public boolean u;
    public int l;
    public int k;
    public int o;
    public int n;
    public int v;

    public RecyclerScrollBars(RecyclerView recyclerView, int minimumRange) {
        this.s = recyclerView;
        this.a = minimumRange;
    }

    public void l(int state) {
        // Comparing first means repeated updates with the same state cost no redraw; a change
        // invalidates the list so its next draw reflects the new state.
        if (this.v != state) {
            this.v = state;
            this.s.invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
