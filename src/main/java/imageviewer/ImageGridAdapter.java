/*
 * Hosts one ImageViewerFragment per image in a paging RecyclerView: each page is an empty
 * FrameLayout with a generated id, and the fragment for the bound item is added to the
 * FragmentManager and its view moved into that frame. Three maps are keyed by item id, which is
 * the file's hash: idResolver maps to the fragment, pendingIds to the id of the container showing
 * it, and selectedIds to saved fragment state. Binding creates or reuses a fragment, y attaches
 * it, z removes it (keeping its state if the item is still listed), and w sweeps out stale
 * fragments. While the FragmentManager has saved its state, transactions wait for a later
 * lifecycle event or sweep.
 */
package imageviewer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.LongSparseArray;

import com.dratenex.protect.NativeUtil;

import databinding.ChangeListener2;
import androidx.databinding.ObservableArrayList;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import pager.PageSelection;
import app.dialog.PageViewHolder;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import tables.ResourceTable;

public final class ImageGridAdapter extends Adapter {
    /**
     * Created and registered in onAttachedToRecyclerView and cleared on detach; y calls it after
     * adding a fragment, so pages can only be attached while the adapter is attached.
     */
    public PageSelection selection;
    /**
     * The observable image list shown as pages; the Fragment constructor leaves it null, and
     * getItemCount then reports zero.
     */
    public ObservableArrayList selectionTracker;
    public ChangeListener2 itemKeyProvider;
    public final int layoutType;
    /**
     * Item id to its ImageViewerFragment; an entry exists from first bind until z removes the
     * fragment.
     */
    public final LongSparseArray idResolver = new LongSparseArray();
    /**
     * Item id to the Fragment.SavedState of a removed fragment whose item is still listed, handed
     * back through setInitialSavedState when the item is bound again.
     */
    public final LongSparseArray selectedIds = new LongSparseArray();
    /**
     * Item id to the view id of the page container currently bound to it.
     */
    public final LongSparseArray pendingIds = new LongSparseArray();
    public final ResourceTable idTable;
    /**
     * w runs only while refreshing is true; z sets it when a removal has to wait for saved state,
     * and when loading is false w also clears it.
     */
    public boolean loading = false;
    public boolean refreshing = false;
    public final FragmentManager host;
    public final Lifecycle lifecycle;

    static {
        NativeUtil.classesInit0(47);
    }

    public ImageGridAdapter(FragmentActivity activity, ObservableArrayList images) {
        this.layoutType = 0;
        host = activity.getSupportFragmentManager();
        lifecycle = activity.getLifecycle();
        selectionTracker = images;
        ResourceTable table = new ResourceTable(2, (byte) 0);
        table.entries = new CopyOnWriteArrayList<>();
        idTable = table;
        // Stable ids let holder.getItemId return the file-based id that keys all three maps.
        setHasStableIds(true);
    }

    public ImageGridAdapter(Fragment fragment, int layoutType) {
        this.layoutType = layoutType;
        host = fragment.getChildFragmentManager();

        lifecycle = fragment.getLifecycle();
        ResourceTable table = new ResourceTable(2, (byte) 0);
        table.entries = new CopyOnWriteArrayList<>();
        idTable = table;

        setHasStableIds(true);
    }

    @Override
    public final boolean onFailedToRecycleView(ViewHolder holder) {
        PageViewHolder item = (PageViewHolder) holder;
        // Returning true tells RecyclerView to recycle the holder even if its view still has
        // transient state.
        return true;
    }

    /**
     * Moves a fragment's view into its page frame: a view already in the frame is left alone,
     * otherwise the frame is emptied and the view removed from its old parent first, since addView
     * throws for a view that still has a parent.
     */
    public static void u(View view, FrameLayout frame) {
        // A page's container holds at most the one fragment view.
        if (frame.getChildCount() > 1) {
            throw new IllegalStateException("Design assumption violated.");
        }
        if (view.getParent() == frame) {
            return;
        }
        if (frame.getChildCount() > 0) {
            frame.removeAllViews();
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view);
    }

    public final native void A();

    @Override
    public final int getItemCount() {
        return selectionTracker == null ? 0 : selectionTracker.size();
    }

    @Override
    public final long getItemId(int position) {
        // A page is known by its file, so a page stays with its image when the list changes.
        return ((ImageFileInfo) selectionTracker.get(position)).file.hashCode();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The selection helper and list callback exist only while a RecyclerView is attached;
        // onDetachedFromRecyclerView undoes both.
        selection = new PageSelection(this);
        selection.register(recyclerView);
        itemKeyProvider = new ChangeListener2(this);
        selectionTracker.addOnListChangedCallback(itemKeyProvider);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        PageViewHolder pageHolder = (PageViewHolder) holder;
        long itemId = pageHolder.getItemId();
        int viewHolderId = pageHolder.itemView.getId();
        // If this container last showed a different item, that item's fragment is removed first so
        // a container never maps to two items. Example: frame 7 showed A and is now bound to B, so
        // A's fragment is removed (its state kept if A is still listed), A leaves pendingIds, then
        // B maps to 7.
        Long boundItemId = x(viewHolderId);
        if (boundItemId != null && boundItemId != itemId) {
            z(boundItemId);
            pendingIds.remove(boundItemId);
        }
        pendingIds.put(itemId, viewHolderId);
        // A fragment is created only once per item; its arguments carry the image info and any
        // state z saved earlier (null if none).
        if (!idResolver.containsKey(itemId)) {
            ImageViewerFragment fragment = new ImageViewerFragment();
            Bundle args = new Bundle();
            args.putParcelable("image_info", (ImageFileInfo) selectionTracker.get(position));
            fragment.setArguments(args);
            fragment.setInitialSavedState((Fragment.SavedState) selectedIds.get(itemId));
            idResolver.put(itemId, fragment);
        }
        // A container not yet in a window gets its fragment later from onViewAttachedToWindow.
        if (pageHolder.itemView.isAttachedToWindow()) {
            y(pageHolder);
        }
        w();
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The generated id is how pendingIds and x find the container; save is disabled so the
        // framework keeps no view state for it, since page state travels through selectedIds.
        container.setId(View.generateViewId());
        container.setSaveEnabled(false);
        return new PageViewHolder(container);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        selectionTracker.removeOnListChangedCallback(itemKeyProvider);
        itemKeyProvider = null;
        selection.unregister();
        selection = null;
    }

    @Override
    public final void onViewAttachedToWindow(ViewHolder holder) {
        y((PageViewHolder) holder);
        w();
    }

    @Override
    public final void onViewRecycled(ViewHolder holder) {
        // A recycled container releases its item's fragment and mapping, so a fragment lives only
        // while a page shows it or waits for a sweep.
        Long boundItemId = x(holder.itemView.getId());
        if (boundItemId != null) {
            z(boundItemId);
            pendingIds.remove(boundItemId);
        }
    }

    public final boolean v(long id) {
        // Linear scan over every position, so each call costs one getItemId per item; w and z call
        // it per fragment.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemId(i) == id) {
                return true;
            }
        }
        return false;
    }

    public final void w() {
        // Fragments of items gone from the list, and those no page shows, are removed.
        if (!refreshing || host.isStateSaved()) {
            return;
        }
        ArrayList<Long> toRemove = new ArrayList<>();
        for (int i = 0; i < idResolver.size(); i++) {
            long id = idResolver.keyAt(i);
            if (!v(id)) {
                toRemove.add(id);
                pendingIds.remove(id);
            }
        }
        // Only when not loading are fragments of still-listed items without a container also
        // dropped. Example: items A, B, C, fragments for A, B, D, and only A bound: D goes as gone
        // from the list and B as unshown.
        if (!loading) {
            refreshing = false;
            for (int i = 0; i < idResolver.size(); i++) {
                long id = idResolver.keyAt(i);
                if (!pendingIds.containsKey(id) && !toRemove.contains(id)) {
                    toRemove.add(id);
                }
            }
        }
        // Removal runs after both scans because z deletes entries from idResolver, which the loops
        // index by position.
        for (Long id : toRemove) {
            z(id);
        }
    }

    public final Long x(int position) {
        // position is the id of a page container; the item bound to it, if any
        Long boundItemId = null;
        // Scans every entry; if several items point at the same container the last one found wins,
        // and null means the container is free.
        for (int i = 0; i < pendingIds.size(); i++) {
            if ((Integer) pendingIds.valueAt(i) == position) {
                boundItemId = pendingIds.keyAt(i);
            }
        }
        return boundItemId;
    }

    public final void y(PageViewHolder holder) {
        // onBindViewHolder must have created the fragment before this runs.
        Fragment fragment = (Fragment) idResolver.get(holder.getItemId());
        if (fragment == null) {
            throw new IllegalStateException("Design assumption violated.");
        }
        FrameLayout container = (FrameLayout) holder.itemView;
        View view = fragment.getView();
        // Added but without a view yet: the view is placed when onFragmentViewCreated fires.
        if (fragment.isAdded() && view == null) {
            scheduleViewAttach(fragment, container);
            return;
        }
        if (fragment.isAdded()) {
            u(view, container);
            return;
        }
        // The callback is registered before the synchronous commitNow so the view-created event
        // during the commit is caught; the new fragment is capped at STARTED.
        if (!host.isStateSaved()) {
            scheduleViewAttach(fragment, container);
            host.beginTransaction().add(fragment, "f" + holder.getItemId())
                    .setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
            selection.update(false);
        } else if (!host.isDestroyed()) {
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (host.isStateSaved()) {
                        return;
                    }
                    source.getLifecycle().removeObserver(this);
                    if (holder.itemView.isAttachedToWindow()) {
                        y(holder);
                    }
                }
            });
        }
    }

    private void scheduleViewAttach(Fragment fragment, FrameLayout container) {
        // The callback unregisters itself after its fragment's view appears; false limits it to
        // fragments of this manager, not nested ones.
        host.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f == fragment) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    u(v, container);
                }
            }
        }, false);
    }

    /**
     * Removes an item's fragment: its view leaves the container first, saved state is dropped if
     * the item is gone, a fragment never added is just forgotten, and a removal during saved state
     * is deferred by setting refreshing for w to retry.
     */
    public final void z(long id) {
        Fragment fragment = (Fragment) idResolver.get(id);
        if (fragment == null) {
            return;
        }
        if (fragment.getView() != null && fragment.getView().getParent() != null) {
            ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
        }
        if (!v(id)) {
            selectedIds.remove(id);
        }
        if (!fragment.isAdded()) {
            idResolver.remove(id);
            return;
        }
        if (host.isStateSaved()) {
            refreshing = true;
            return;
        }
        if (v(id)) {
            // A still-listed item keeps its fragment's state so binding it again restores the
            // page.
            selectedIds.put(id, host.saveFragmentInstanceState(fragment));
        }
        host.beginTransaction().remove(fragment).commitNow();
        idResolver.remove(id);
    }
}
