package imageviewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.u_2;
import androidx.recyclerview.widget.RecyclerView;

import collection.StableIdResolver;

import com.dratenex.protect.NativeUtil;

import databinding.ChangeListener2;
import databinding.ItemList;

import fragments.FragmentStore;

import host.HostFragment;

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
    public ItemList selectionTracker;
    public ChangeListener2 itemKeyProvider;
    public final int layoutType;
    public final StableIdResolver idResolver = new StableIdResolver();
    public final StableIdResolver selectedIds = new StableIdResolver();
    public final StableIdResolver pendingIds = new StableIdResolver();
    public final ResourceTable idTable;
    public boolean loading = false;
    public boolean refreshing = false;
    public final FragmentStore host;
    public final u_2 lifecycle;

    static {
        NativeUtil.classesInit0(47);
    }

    public ImageGridAdapter(HostFragment fragment, int layoutType) {
        this.layoutType = layoutType;
        host = fragment.getFragmentStore();

        lifecycle = fragment.lifecycle;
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
