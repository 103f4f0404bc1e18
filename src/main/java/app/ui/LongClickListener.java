package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.dratenex.protect.NativeUtil;

/**
 * Long-click handler that keeps its adapter, item and position for the native callback.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final Object data;
    public final Adapter source;
    public final int position;

    static {
        NativeUtil.classesInit0(111);
    }

    public LongClickListener(Adapter baseRecycleAdapter, Object obj, int i) {
        this.position = i;
        this.source = baseRecycleAdapter;
        this.data = obj;
    }

    @Override // android.view.View.OnLongClickListener
    public final native boolean onLongClick(View view);
}
