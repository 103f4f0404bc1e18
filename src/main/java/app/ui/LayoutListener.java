/*
 * Global layout listener that keeps a RecyclerView and an index for its native onGlobalLayout,
 * which the view tree observer calls when the layout of the tree changes.
 */
package app.ui;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.dratenex.protect.NativeUtil;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RecyclerView recyclerView;
    public final int index;

    static {
        NativeUtil.classesInit0(109);
    }

    public LayoutListener(RecyclerView recyclerView, int i) {
        this.recyclerView = recyclerView;
        this.index = i;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final native void onGlobalLayout();
}
