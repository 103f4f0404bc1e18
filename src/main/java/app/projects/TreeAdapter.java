/*
 * Feeds a RecyclerView with a flattened tree, indenting each row by its depth. The no-argument
 * constructor sets up the project folder mode, where items are ProjectNode objects in an
 * ObservableArrayList and the indent comes from the row icon's width once the first row is
 * created. The list constructor sets up the YARA rule mode with stable ids, a 24dp indent and a
 * weak list observer registered on the items. In rule mode, a TreeItem whose node has no children
 * list gets the leaf layout and any other gets the node layout, and the layout id doubles as the
 * view type. Binding pushes each item into a data binding and runs pending bindings at once.
 */
package app.projects;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.apkinfo.TreeItem;
import app.dialog.ListViewHolder;
import app.dialog.PageViewHolder;
import app.files.AppUtils;
import app.notify.Messages;
import app.ui.binding.CheckableItemBinding3;
import app.ui.binding.CheckableItemBinding5;
import app.ui.binding.ClickCopyTextBinding;

import com.dratenex.base.BaseApp;
import com.dratenex.nmm.WeakObserver;

import in.mfile.R;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;


public final class TreeAdapter extends RecyclerView.Adapter {
    // 0: project folder tree, 1: YARA rule tree
    public final int mode;
    /**
     * Start padding per tree level, in pixels; it stays zero in mode 0 until the first
     * onCreateViewHolder measures the icon.
     */
    public int indent;
    public List items;
    /**
     * Registered on the items list so list changes reach this adapter; it is created once and
     * reused when the list is replaced.
     */
    public WeakObserver observer;

    public TreeAdapter() {
        mode = 0;
    }

    public TreeAdapter(ObservableArrayList items) {
        mode = 1;
        setHasStableIds(true);
        indent = AppUtils.dpToPx(24.0F, BaseApp.instance);
        // The field is still null at this point, so any non-null list is attached; a null argument
        // leaves items null, which getItemCount reports as 0.
        List current = this.items;
        if (current != items) {
            if (current instanceof ObservableList) {
                ((ObservableList) current).removeOnListChangedCallback(observer);
            }
            this.items = items;
            if (items != null) {
                if (observer == null) {
                    observer = new WeakObserver(this);
                }
                ((ObservableList) this.items).addOnListChangedCallback(observer);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        List items = this.items;
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mode == 0) {
            int position2 = holder.getAdapterPosition();
            ProjectNode node = (ProjectNode) ((ObservableArrayList) items).get(position2);
            // Indent equals depth times indent: depth 3 with a 24-pixel indent gives 72 pixels of
            // start padding.
            holder.itemView.setPaddingRelative(node.depth * indent, 0, 0, 0);
            CheckableItemBinding3 binding = ((NodeViewHolder) holder).binding;
            // Registers the node as an observed source so its property changes refresh the row,
            // then marks the item dirty and asks for a rebind; executePendingBindings applies it
            // before this method returns, so the row already shows the new item.
            binding.updateRegistration(0, node);
            binding.item = node;
            synchronized (binding) {
                binding.dirtyFlags |= 1;
            }
            binding.notifyPropertyChanged(173);
            binding.requestRebind();
            ((NodeViewHolder) holder).binding.executePendingBindings();
            return;
        }
        int position2 = holder.getAdapterPosition();
        TreeItem treeItem = (TreeItem) items.get(position2);
        holder.itemView.setPaddingRelative(treeItem.depth * indent, 0, 0, 0);
        // The holder class follows the view type chosen in onCreateViewHolder: PageViewHolder
        // carries the leaf binding and ListViewHolder carries the node binding.
        if (holder instanceof PageViewHolder) {
            ClickCopyTextBinding binding = ((PageViewHolder) holder).binding;
            binding.updateRegistration(0, treeItem);
            binding.viewModel = treeItem;
            synchronized (binding) {
                binding.dirtyFlags |= 1;
            }
            binding.notifyPropertyChanged(173);
            binding.requestRebind();
            ((PageViewHolder) holder).binding.executePendingBindings();
        } else if (holder instanceof ListViewHolder) {
            CheckableItemBinding5 binding = ((ListViewHolder) holder).binding;
            binding.updateRegistration(0, treeItem);
            binding.item = treeItem;
            synchronized (binding) {
                binding.dirtyFlags |= 1;
            }
            binding.notifyPropertyChanged(173);
            binding.requestRebind();
            ((ListViewHolder) holder).binding.executePendingBindings();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mode == 0) {
            CheckableItemBinding3 binding = (CheckableItemBinding3) Messages.inflate(parent, R.layout.tree_node_item, parent);
            // Only the first row created measures the icon; later rows reuse the same indent.
            if (indent == 0) {
                indent = binding.iconRight.getDrawable().getIntrinsicWidth();
            }

            NodeViewHolder holder = new NodeViewHolder(binding.root);
            holder.binding = binding;
            return holder;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // viewType is the layout id returned by getItemViewType.
        if (viewType == R.layout.yara_rules_leaf) {
            ClickCopyTextBinding binding = (ClickCopyTextBinding) DataBindingUtil.inflate(R.layout.yara_rules_leaf, inflater, parent);
            PageViewHolder nodeHolder = new PageViewHolder(binding.root);
            holder = nodeHolder;
            nodeHolder.binding = binding;
        } else {
            CheckableItemBinding5 binding = (CheckableItemBinding5) DataBindingUtil.inflate(R.layout.yara_rules_node, inflater, parent);
            ListViewHolder leafHolder = new ListViewHolder(binding.root);
            holder = leafHolder;
            leafHolder.binding = binding;
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        if (mode == 0) {
            // Ids come from hashCode, so for project nodes they depend only on depth and path.
            return ((ProjectNode) ((ObservableArrayList) items).get(position)).hashCode();
        }
        return ((TreeItem) items.get(position)).node.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == 0) {
            return R.layout.tree_node_item;
        }
        // A null children list marks a leaf; an empty list still counts as a node.
        return ((TreeItem) items.get(position)).node.children == null
                ? R.layout.yara_rules_leaf : R.layout.yara_rules_node;
    }
}
