package imageviewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.LongSparseArray;

import com.dratenex.protect.NativeUtil;

import databinding.ChangeListener2;
import androidx.databinding.ObservableArrayList;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.Fragment;

import java.util.concurrent.CopyOnWriteArrayList;

import pager.PageSelection;
import app.dialog.PageViewHolder;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import tables.ResourceTable;

/**
 * Adapter with stable ids; several id sets track which items are known, selected and pending.
 */
public final class ImageGridAdapter extends Adapter {
    public PageSelection selection;
    public ObservableArrayList selectionTracker;
    public ChangeListener2 itemKeyProvider;
    public final int layoutType;
    public final LongSparseArray idResolver = new LongSparseArray();
    public final LongSparseArray selectedIds = new LongSparseArray();
    public final LongSparseArray pendingIds = new LongSparseArray();
    public final ResourceTable idTable;
    public boolean loading = false;
    public boolean refreshing = false;
    public final FragmentManager host;
    public final Lifecycle lifecycle;

    static {
        NativeUtil.classesInit0(47);
    }

    public ImageGridAdapter(Fragment fragment, int layoutType) {
        this.layoutType = layoutType;
        host = fragment.getChildFragmentManager();

        lifecycle = fragment.getLifecycle();
        // The entries list is copy-on-write so it can be iterated while it is changed.
        ResourceTable table = new ResourceTable(2, (byte) 0);
        table.entries = new CopyOnWriteArrayList<>();
        idTable = table;

        // Stable ids must be set before the adapter is attached to a RecyclerView.
        setHasStableIds(true);
    }

    @Override
    public final boolean onFailedToRecycleView(ViewHolder holder) {
        PageViewHolder item = (PageViewHolder) holder;
        return true;
    }

    public static native void u(View view, FrameLayout frame);

    public final native void A();

    @Override
    public final native int getItemCount();

    @Override
    public final native long getItemId(int position);

    @Override
    public final native void onAttachedToRecyclerView(RecyclerView recyclerView);

    @Override
    public final native void onBindViewHolder(ViewHolder holder, int position);

    @Override
    public final native ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public final native void onDetachedFromRecyclerView(RecyclerView recyclerView);

    @Override
    public final native void onViewAttachedToWindow(ViewHolder holder);

    @Override
    public final native void onViewRecycled(ViewHolder holder);

    public final native boolean v(long id);

    public final native void w();

    public final native Long x(int position);

    public final native void y(PageViewHolder holder);

    public final native void z(long id);
}
