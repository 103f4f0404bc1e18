/*
 * RecyclerView adapter where only viewType 0 is implemented; every override throws for any other
 * viewType. Rows are the DataTypeItem objects in entries, inflated from hex_data_type_item and
 * bound through ByteInfoBinding. The entries field is public and mutable and is read on each count
 * and bind, and a null list counts as empty. The static block passes a fixed number to NativeUtil
 * when the class loads.
 */
package app.torrenix;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.ByteInfoBinding;
import com.dratenex.hexedit.viewmodel.DataTypeItem;
import in.mfile.R;

import com.dratenex.nmm.WeakObserver;
import com.dratenex.protect.NativeUtil;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import androidx.databinding.ObservableArrayList;

public final class TemplateAdapter extends Adapter {
    public ObservableArrayList entries;

    /**
     * Fixed at construction and separate from the itemViewType that onCreateViewHolder receives,
     * which is ignored.
     */
    public final int viewType;

    static {
        NativeUtil.classesInit0(76);
    }

    public WeakObserver listener;

    @Override
    public long getItemId(int position) {
        switch (viewType) {
            case 0:
                // The data type rows keep their order, so the position is a stable id.
                return position;
            default:
                throw new UnsupportedOperationException("TemplateAdapter kind " + viewType);
        }
    }

    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
                // A null list gives zero rows, so the adapter can be attached before entries is
                // assigned.
                return entries == null ? 0 : entries.size();
            default:
                throw new UnsupportedOperationException("TemplateAdapter kind " + viewType);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        switch (viewType) {
            case 0:
                return new HexItemViewHolder(DataBindingUtil.inflate(R.layout.hex_data_type_item, LayoutInflater.from(parent.getContext()), parent));
            default:
                throw new UnsupportedOperationException("TemplateAdapter kind " + viewType);
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        switch (viewType) {
            case 0: {
                // A data type row: its name and the value decoded at the cursor, refreshed when
                // the item changes.
                ByteInfoBinding binding = (ByteInfoBinding) ((HexItemViewHolder) holder).item;
                DataTypeItem item = (DataTypeItem) entries.get(position);
                // Registering the item as source 0 replaces the previous row's item when a holder
                // is reused, so only this item's changes refresh the row.
                binding.updateRegistration(0, item);
                binding.viewModel = item;
                // A long press edits the value (LongClickListener kind 1).
                binding.root.setOnLongClickListener(new com.dratenex.aterm.LongClickListener(item.owner, item));
                // Forcing every expression to re-evaluate and run now keeps a reused row from
                // briefly showing the previous item's values.
                binding.invalidateAll();
                binding.executePendingBindings();
                return;
            }
            default:
                throw new UnsupportedOperationException("TemplateAdapter kind " + viewType);
        }
    }

    public TemplateAdapter(int viewType) {
        this.viewType = viewType;
    }
}
