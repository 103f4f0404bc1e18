/*
 * Serves five kinds of list through one RecyclerView adapter, picked by the final viewType set at
 * construction: 0 hex template nodes, 1 terminal extra keys, 2 storage items, 3 session entries,
 * and any other value (the FilePath constructor uses 4) selectable files. Every kind keeps its
 * data in the untyped fields source and items, and every override casts them back by viewType, so
 * an object of the wrong type in a field fails with ClassCastException. getItemViewType picks row
 * layouts for kinds 0 and 1, and onCreateViewHolder turns those codes into holders.
 * onBindViewHolder then pushes each item into the holder's data binding, marks the binding dirty
 * and asks it to rebind.
 */
package app.torrenix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ui.ActionHandler;

import app.dialogs.FileItemViewHolder;

import app.settings.ListSelectionDialog;
import app.settings.SwitchViewHolder;

import app.ui.binding.CheckableButtonBinding;
import app.ui.binding.CheckableItemBinding2;
import app.ui.binding.DownloadItemBinding;
import app.ui.binding.FileInfoBinding;
import app.ui.binding.FileInfoItemBinding;
import app.ui.binding.RepeatButtonBinding;

import com.dratenex.aterm.ActionClickListener;
import com.dratenex.aterm.LongClickListener;
import com.dratenex.common.widget.FiveColumnTextView;
import com.dratenex.openapi.hex.template.GroupNode;

import androidx.databinding.DataBindingUtil;

import app.vfs.FilePath;

import app.hexedit.template.TemplateNodeItem;

import in.mfile.R;

import java.util.ArrayList;
import java.util.List;

import terminal.GridItemViewHolder;
import terminal.KeyHandler;
import terminal.ListItemViewHolder;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import sessions.SessionEntry;

import storage.StorageItem;

import app.notify.Messages;

public final class MultiTypeAdapter extends Adapter {
    /**
     * This is the adapter's kind, not a RecyclerView view type; per-row view types come from
     * getItemViewType.
     */
    public final int viewType;
    /**
     * Which field holds what depends on the kind: kind 2 keeps its list in source and the handler
     * in items, kind 3 the entries in source and the EditText in items, kind 4 the dialog in
     * source and the files in items, while kinds 0 and 1 read their list from items.
     */
    public Object source;
    public Object items;

    // items is assigned by the caller
    public MultiTypeAdapter(int viewType) {
        // Until a list is stored in items, kinds 0 and 1 report zero rows.
        this.viewType = viewType;
    }

    public MultiTypeAdapter(ArrayList<StorageItem> source,
                            ActionHandler handler) {
        this.viewType = 2;
        this.source = source;
        this.items = handler;
    }

    public MultiTypeAdapter(EditText editText, SessionEntry[] entries) {
        this.viewType = 3;
        this.items = editText;
        // source is still null here, so the entries are stored unless entries is null; no
        // RecyclerView is attached yet when notifyDataSetChanged runs.
        if ((SessionEntry[]) this.source != entries) {
            this.source = entries;
            notifyDataSetChanged();
        }
    }

    public MultiTypeAdapter(ListSelectionDialog dialog, List<FilePath> files) {
        this.viewType = 4;
        this.source = dialog;
        this.items = files;
    }

    @Override
    public final int getItemCount() {
        // Kinds 0, 1 and the default count zero for a null list, while kinds 2 and 3 read size or
        // length without a check and need a non-null source.
        switch (viewType) {
            case 0: {
                List<TemplateNodeItem> list = (List<TemplateNodeItem>) items;
                return list == null ? 0 : list.size();
            }
            case 1: {
                ArrayList<KeyHandler> list = (ArrayList<KeyHandler>) items;
                return list == null ? 0 : list.size();
            }
            case 2: {
                ArrayList<StorageItem> list = (ArrayList<StorageItem>) source;
                return list.size();
            }
            case 3: {
                SessionEntry[] list = (SessionEntry[]) source;
                return list.length;
            }
            default: {
                List<FilePath> list = (List<FilePath>) items;
                return list == null ? 0 : list.size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        switch (viewType) {
            case 0: {
                List<TemplateNodeItem> list = (List<TemplateNodeItem>) items;
                // Template rows use the item's hashCode as id, so equal items share an id; kind 1
                // uses the position, and the other kinds get the base Adapter's NO_ID.
                return list.get(position).hashCode();
            }
            case 1: {
                return position;
            }
            default: {
                return super.getItemId(position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (viewType) {
            case 0: {
                List<TemplateNodeItem> list = (List<TemplateNodeItem>) items;
                TemplateNodeItem item = list.get(position);
                // The layout resource id doubles as the view type, so onCreateViewHolder can
                // compare it directly: a GroupNode gets the header row, any other node the leaf
                // row.
                return item.node instanceof GroupNode ?
                        R.layout.hex_template_node : R.layout.hex_template_leaf;
            }
            case 1: {
                final List<KeyHandler> list = (List<KeyHandler>) items;
                KeyHandler keyHandler = list.get(position);
                // CTRL and ALT return 1, which onCreateViewHolder inflates as the checkable
                // extra_control_key_item; every other key returns 0 and gets the repeat button
                // row.
                switch (keyHandler.key) {
                    case CTRL:
                    case ALT:
                        return 1;
                    default:
                        return 0;
                }
            }
            default: {
                // Kinds 2, 3 and 4 have a single row type.
                return super.getItemViewType(position);
            }
        }
    }

    @Override
    public final void onBindViewHolder(final ViewHolder holder, final int i) {
        switch (viewType) {
            case 0: {
                List<TemplateNodeItem> list = (List<TemplateNodeItem>) items;
                // The row is read from the holder's current adapter position rather than from the
                // index argument.
                int curPos = holder.getAdapterPosition();
                TemplateNodeItem nodeItem = list.get(curPos);
                // One long click listener goes into slot 1 of the view's longClickListeners for
                // both header and leaf rows.
                LongClickListener longClickListener = new
                        LongClickListener(2, nodeItem);
                if (holder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    FileInfoBinding binding = headerViewHolder.binding;
                    // set node level and listeners
                    binding.checkView.setLevel(nodeItem.depth);
                    // Group rows get two NodeClickListeners, one for the start drawable and one
                    // for the whole row; leaf rows only get the row one.
                    binding.checkView.setStartDrawableClickListener(new
                            NodeClickListener(nodeItem, 0));
                    FiveColumnTextView columnTextView = binding.checkView;
                    columnTextView.longClickListeners[1] = longClickListener;
                    columnTextView.setOnGlobalClickListener(new NodeClickListener(nodeItem, 1));
                    // The node is registered as observable slot 0 so its later changes refresh the
                    // row; the variable is then set, dirty bit 1 is raised under the binding's
                    // lock, and executePendingBindings applies it at once so a reused row never
                    // shows the previous node for a frame.
                    binding.updateRegistration(0, nodeItem);
                    binding.item = nodeItem;
                    synchronized (binding) {
                        binding.mDirtyFlags |= 1L;
                    }
                    binding.notifyPropertyChanged(110);
                    binding.requestRebind();
                    binding.executePendingBindings();
                } else if (holder instanceof ContentViewHolder) {
                    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    FileInfoItemBinding binding = contentViewHolder.binding;
                    binding.columnsView.setLevel(nodeItem.depth);
                    FiveColumnTextView columnTextView = binding.columnsView;
                    columnTextView.longClickListeners[1] = longClickListener;
                    columnTextView.setOnGlobalClickListener(new NodeClickListener(nodeItem, 2));
                    binding.updateRegistration(0, nodeItem);
                    binding.mFileInfo = nodeItem;
                    synchronized (binding) {
                        binding.mDirtyFlags |= 1L;
                    }
                    binding.notifyPropertyChanged(110);
                    binding.requestRebind();
                    binding.executePendingBindings();
                }
                return;
            }
            case 1: {
                bindKeyItem(holder, i);
                return;
            }
            case 2: {
                ArrayList<StorageItem> list = (ArrayList<StorageItem>) source;
                FileItemViewHolder fileItemViewHolder = (FileItemViewHolder) holder;
                // Unlike kinds 0 and 3, this kind indexes its list with the position argument.
                final StorageItem storageItem = list.get(i);
                DownloadItemBinding binding = fileItemViewHolder.binding;
                binding.updateRegistration(0, storageItem);
                binding.mDownloadItem = storageItem;
                synchronized (binding) {
                    binding.mDirtyFlags |= 1L;
                }
                binding.notifyPropertyChanged(184);
                binding.requestRebind();
                // The click listener carries this adapter and the item, and it is set before the
                // pending bindings are executed.
                binding.root.setOnClickListener(new ActionClickListener(12, this, storageItem));
                binding.executePendingBindings();
                return;
            }
            case 3: {
                final app.settings.HeaderViewHolder helpViewHolder = (app.settings.HeaderViewHolder) holder;
                SessionEntry[] entries = (SessionEntry[]) source;
                // The entry is taken from the holder's adapter position; title and description are
                // set on the views directly, with no data binding.
                SessionEntry entry = entries[helpViewHolder.getAdapterPosition()];
                helpViewHolder.headerView.setText(entry.title);
                helpViewHolder.descriptionView.setText(entry.description);
                helpViewHolder.itemView.setOnClickListener(new ActionClickListener(17,
                        this, entry));
                return;
            }
            default: {
                SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
                List<FilePath> list = (List<FilePath>) items;
                final FilePath filePath = list.get(i);
                switchViewHolder.itemView.setOnClickListener(new ActionClickListener(18,
                        this, filePath));
                CheckableItemBinding2 binding = switchViewHolder.binding;
                // This kind registers no observable and does not call executePendingBindings, so
                // the row shows the file at the next scheduled rebind.
                binding.viewModel = filePath;
                synchronized (binding) {
                    binding.dirtyFlags |= 1L;
                }
                binding.notifyPropertyChanged(58);
                binding.requestRebind();
            }
        }
    }

    /**
     * The holder class decides the binding: ListItemViewHolder holds the checkable CTRL/ALT button
     * and GridItemViewHolder the repeat button; a holder of any other class is left unbound.
     */
    private void bindKeyItem(ViewHolder holder, int i) {
        final List<KeyHandler> list = (List<KeyHandler>) items;
        KeyHandler keyHandler = list.get(i);
        if (holder instanceof ListItemViewHolder) {
            ListItemViewHolder viewHolder = (ListItemViewHolder) holder;
            CheckableButtonBinding binding = viewHolder.listItem;
            binding.updateRegistration(0, keyHandler);
            binding.model = keyHandler;
            synchronized (binding) {
                binding.dirtyFlags = 1L | binding.dirtyFlags;
            }
            binding.notifyPropertyChanged(89);
            binding.requestRebind();
            viewHolder.listItem.executePendingBindings();
            return;
        }
        if (holder instanceof GridItemViewHolder) {
            GridItemViewHolder viewHolder = (GridItemViewHolder) holder;
            RepeatButtonBinding binding = viewHolder.gridItem;
            binding.updateRegistration(0, keyHandler);
            binding.model = keyHandler;
            synchronized (binding) {
                binding.dirtyFlags = 1L | binding.dirtyFlags;
            }
            binding.notifyPropertyChanged(89);
            binding.requestRebind();
            viewHolder.gridItem.executePendingBindings();
            return;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (viewType) {
            case 0: {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                // i is the layout id returned by getItemViewType, not a position.
                if (i == R.layout.hex_template_node) {
                    FileInfoBinding binding = (FileInfoBinding) DataBindingUtil.inflate(
                            R.layout.hex_template_node,
                            inflater, viewGroup);
                    HeaderViewHolder holder = new HeaderViewHolder((binding.root));
                    holder.binding = binding;
                    return holder;
                } else {
                    FileInfoItemBinding binding = (FileInfoItemBinding) DataBindingUtil.inflate(
                            R.layout.hex_template_leaf,
                            inflater, viewGroup);
                    ContentViewHolder holder = new ContentViewHolder((binding.root));
                    holder.binding = binding;
                    return holder;
                }
            }
            case 1: {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                // i is 1 only for CTRL and ALT keys.
                if (i == 1) {
                    CheckableButtonBinding binding = (CheckableButtonBinding) DataBindingUtil.inflate(
                            R.layout.extra_control_key_item,
                            inflater, viewGroup);
                    ListItemViewHolder holder = new ListItemViewHolder((binding.root));
                    holder.listItem = binding;
                    return holder;
                } else {
                    RepeatButtonBinding binding = (RepeatButtonBinding) DataBindingUtil.inflate(
                            R.layout.extra_key_item,
                            inflater, viewGroup);
                    GridItemViewHolder holder = new GridItemViewHolder((binding.root));
                    holder.gridItem = binding;
                    return holder;
                }
            }
            case 2: {
                // Kinds 2 and 4 inflate through Messages.inflate and wrap the returned binding in
                // their holder.
                DownloadItemBinding binding = (DownloadItemBinding) Messages.inflate(viewGroup,
                        R.layout.edit_bookmark_device_item, viewGroup);
                return new FileItemViewHolder(binding);
            }
            case 3: {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                // The row is inflated without attaching (false) because RecyclerView adds item
                // views to the parent itself.
                View view = inflater.inflate(R.layout.help_item, viewGroup, false);
                return new app.settings.HeaderViewHolder(view);
            }
            default: {
                CheckableItemBinding2 binding = (CheckableItemBinding2) Messages.inflate(viewGroup,
                        R.layout.list_item_select_buffer, viewGroup);
                return new SwitchViewHolder(binding);
            }
        }
    }
}
