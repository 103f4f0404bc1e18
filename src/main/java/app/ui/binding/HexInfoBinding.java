/*
 * Binds a HexEditViewModel to a RecyclerView inside a MyRecyclerScroller. executeBindings watches
 * viewModel.current as local field 1 and the HexDocument it holds as local field 0, so a change to
 * either sets a dirty bit through onFieldChange. On any pass with a bit set, it builds a new
 * MultiTypeAdapter over the document's job.tasks list and subscribes the adapter to that list. It
 * then installs the adapter, or removes it when there is no document.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ObservableList.OnListChangedCallback;
import app.torrenix.MultiTypeAdapter;


import com.dratenex.common.widget.MyRecyclerScroller;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.nmm.WeakObserver;

import in.mfile.R;

import java.util.List;

public final class HexInfoBinding extends HexEditBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * 0x1 marks the document, 0x2 the current holder and 0x8 the full rebind from invalidateAll.
     */
    public long dirtyFlags;

    public HexInfoBinding(final DataBindingComponent component, final View view, final RecyclerView recyclerView, final MyRecyclerScroller scroller) {
        super(component, view, recyclerView, scroller);
    }

    public HexInfoBinding(View root) {
        // mapBindings fills a 7-slot array: slot 0 is the scroller, slot 1 the RecyclerView, and
        // slots 2 to 6 come from viewIds.
        this(root, ViewDataBinding.mapBindings(root, 7, null, viewIds));
    }

    private HexInfoBinding(View root, Object[] bindings) {
        this(null, root, (RecyclerView) bindings[1], (MyRecyclerScroller) bindings[0]);
        // Overwritten by invalidateAll, which sets only 0x8.
        this.dirtyFlags = -1L;
        this.recyclerView.setTag(null);
        this.scroller.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        // Field 0 (document) sets 0x1 and field 1 (current) sets 0x2, but only for property id 0;
        // any other id returns false and causes no rebind.
        switch (n) {
            case 0: {
                if (n2 != 0) {
                    break;
                }
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            }
            case 1: {
                if (n2 != 0) {
                    break;
                }
                synchronized (this) {
                    this.dirtyFlags |= 0x2L;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final HexEditViewModel viewModel = this.viewModel;
        // 0xF covers every bit that onFieldChange or invalidateAll can set, so any pending change
        // reaches both blocks below.
        final long changed = dirtyFlags & 0xFL;
        HexDocument document = null;
        if (changed != 0x0L) {
            ObservableField current;
            if (viewModel != null) {
                current = viewModel.current;
            }
            else {
                current = null;
            }
            // Registering the holder first means that a new document in current triggers a pass,
            // and that pass registers the new document as field 0.
            this.updateRegistration(1, current);
            if (current != null) {
                document = (HexDocument) current.get();
            }
            this.updateRegistration(0, document);
        }
        if (changed != 0x0L) {
            final RecyclerView recyclerView = this.recyclerView;
            // With no document the adapter is removed from the list.
            if (document != null) {
                final app.files.ObservableList entries = document.job.tasks;
                // A fresh adapter is built on every pass instead of reusing the one already on the
                // list.
                final MultiTypeAdapter adapter = new MultiTypeAdapter(0);
                adapter.setHasStableIds(true);
                final List items = (List) adapter.items;
                if (items != entries) {
                    // detach the old list before observing the new one
                    if (items instanceof ObservableList) {
                        ((ObservableList) items).removeOnListChangedCallback((OnListChangedCallback) adapter.source);
                    }
                    adapter.items = entries;
                    if (entries != null) {
                        if (adapter.source == null) {
                            // The WeakObserver is created once per adapter and reused when the
                            // list is swapped.
                            adapter.source = new WeakObserver(adapter);
                        }
                        ((ObservableList) (List) adapter.items).addOnListChangedCallback((OnListChangedCallback) adapter.source);
                    }
                    adapter.notifyDataSetChanged();
                }
                recyclerView.setAdapter(adapter);
            }
            else {
                recyclerView.setAdapter(null);
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns the full-rebind bit, which the 0xF mask includes.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }

    static {
        // Slots 2 to 6 of the mapBindings array; none of them is passed to the parent.
        viewIds.put(R.id.tv_name, 2);
        viewIds.put(R.id.tv_value, 3);
        viewIds.put(R.id.tv_start, 4);
        viewIds.put(R.id.tv_size, 5);
        viewIds.put(R.id.tv_commit, 6);
    }
}
