/*
 * Concrete expandable sidebar section whose type field picks one of five kinds: bookmarks, storage
 * devices, media, mount points or tools. The type selects the header title, the header view type,
 * the child layout with its holder, and how each child binds. Binding pushes the list item into
 * the row's generated data binding and registers it for observation. It also attaches click
 * listeners that carry this adapter so they can reach the host object, whose expected class
 * differs by section.
 */
package app.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.archive.ArchiveMainViewModel;

import app.ui.LongClickListener;

import app.ui.binding.AbstractButtonTextBinding;
import app.ui.binding.FilePathItemBinding;
import app.ui.binding.ConnectionItemBinding;
import app.ui.binding.FileItemBinding3;
import app.ui.binding.FileTypeItemBinding;
import app.ui.binding.ItemHeaderBinding2;
import app.ui.binding.FileItemBinding2;

import com.dratenex.aterm.ActionClickListener;

import androidx.databinding.DataBindingUtil;

import in.mfile.R;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import storage.LocationItem;
import storage.MediaItem;
import storage.MenuEntry;
import storage.ProviderItem;
import storage.StorageItem;

public final class SidebarAdapter extends ExpandableAdapter {
    /**
     * 0 means bookmarks, 1 storage, 2 media and 3 mount points; every switch treats any other
     * value as tools.
     */
    public final int type;
    /**
     * Read by the click listeners: bookmark rows cast it to ActivityFileActionListener, device and
     * mount rows to ActivityRef, and tools rows bind it as an ArchiveMainViewModel, so its class
     * must match the section.
     */
    public final Object host;

    @Override
    public final int getTitleRes() {
        switch (this.type) {
            case 0:
                return R.string.bookmark;
            case 1:
                return R.string.storage;
            case 2:
                return R.string.media;
            case 3:
                return R.string.mount_points;
            default:
                return R.string.tools;
        }
    }

    @Override
    public final int getChildViewType() {
        // These values become the header row's view type, while children use 0; all five are
        // nonzero, as is TaskAdapter's 3.
        switch (this.type) {
            case 0:
                return 4;
            case 1:
                return 1;
            case 2:
                return 6;
            case 3:
                return 2;
            default:
                return 5;
        }
    }

    @Override
    public final void bindChildViewHolder(ViewHolder holder, int position) {
        // position is already the list index, since the base class has subtracted the header.
        switch (this.type) {
            case 0: // Bookmarks
                // A holder of the wrong class is skipped silently, which leaves the row unbound.
                if (holder instanceof BookmarkViewHolder) {
                    BookmarkViewHolder bookmarkHolder = (BookmarkViewHolder) holder;
                    ItemHeaderBinding2 binding = bookmarkHolder.binding;
                    ProviderItem item = (ProviderItem) this.items.get(position);
                    // The holder's binding must be a FileItemBinding2 at runtime, or this cast
                    // throws.
                    FileItemBinding2 bindingImpl = (FileItemBinding2) binding;
                    // Each case follows the same order: observe the item through slot 0, store it,
                    // set the dirty flag, notify, then execute pending bindings at once so a
                    // recycled row shows the new item immediately rather than on the next frame.
                    bindingImpl.updateRegistration(0, item);
                    bindingImpl.viewModel = item;
                    synchronized (bindingImpl) {
                        bindingImpl.dirtyFlags |= 1L;
                    }
                    bindingImpl.notifyPropertyChanged(184);
                    bindingImpl.executePendingBindings();
                    
                    // Listeners are rebuilt on every bind so a recycled row's clicks act on the
                    // item now bound to it; mode 0 on the row navigates and mode 1 on the icon
                    // opens the menu.
                    binding.root.setOnClickListener(new BookmarkClickListener(this, item, 0));
                    binding.iconButton.setOnClickListener(new BookmarkClickListener(this, item, 1));
                    
                    binding.requestRebind();
                }
                return;
            case 1: // Devices
                if (holder instanceof DeviceViewHolder) {
                    DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                    FileItemBinding3 binding = deviceHolder.binding;
                    // The list must hold StorageItem instances in this section, or the cast
                    // throws.
                    StorageItem item = (StorageItem) this.items.get(position);
                    binding.updateRegistration(0, item);
                    binding.item = item;
                    synchronized (binding) {
                        binding.dirtyFlags |= 1L;
                    }
                    binding.notifyPropertyChanged(184);
                    binding.executePendingBindings();
                    
                    binding.root.setOnClickListener(new DeviceClickListener(this, item, 0));
                    binding.button.setOnClickListener(new DeviceClickListener(this, item, 1));
                    
                    binding.requestRebind();
                }
                return;
            case 2: // Media
                if (holder instanceof MediaViewHolder) {
                    MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                    FileTypeItemBinding binding = mediaHolder.binding;
                    MediaItem item = (MediaItem) this.items.get(position);
                    binding.updateRegistration(0, item);
                    binding.mFileItem = item;
                    synchronized (binding) {
                        binding.mDirtyFlags |= 1L;
                    }
                    binding.notifyPropertyChanged(184);
                    binding.executePendingBindings();
                    
                    // Media rows use a plain click and a long click instead of a secondary button.
                    View.OnClickListener onClick = new ActionClickListener(9, this, item);
                    binding.root.setOnClickListener(onClick);
                    View.OnLongClickListener onLongClick = new LongClickListener(this, item, 5);
                    binding.root.setOnLongClickListener(onLongClick);
                    
                    binding.requestRebind();
                }
                return;
            case 3: // Mounts
                bindMountChild(holder, position);
                return;
            default: // Tools
                if (holder instanceof ToolViewHolder) {
                    ToolViewHolder toolHolder = (ToolViewHolder) holder;
                    ConnectionItemBinding binding = toolHolder.binding;
                    // Tools rows get no click listeners here; the binding receives the entry and
                    // the host view model instead.
                    MenuEntry entry = (MenuEntry) this.items.get(position);
                    binding.updateRegistration(0, entry);
                    binding.item = entry;
                    synchronized (binding) {
                        binding.mDirtyFlags |= 1L;
                    }
                    binding.notifyPropertyChanged(171);
                    binding.executePendingBindings();
                    
                    // This second variable uses dirty flag 2, so the entry and the view model are
                    // marked separately.
                    binding.viewModel = (ArchiveMainViewModel) this.host;
                    synchronized (binding) {
                        binding.mDirtyFlags |= 2L;
                    }
                    binding.notifyPropertyChanged(96);
                    binding.executePendingBindings();
                    
                    binding.requestRebind();
                }
                return;
        }
    }

    @Override
    public final ViewHolder createChildViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each layout is paired with the holder class that bindChildViewHolder checks for in the
        // same section.
        switch (this.type) {
            case 0:
                ItemHeaderBinding2 bookmarkBinding = (ItemHeaderBinding2) DataBindingUtil.inflate(
                        R.layout.expandable_bookmark_child_item, inflater, parent);
                return new BookmarkViewHolder(bookmarkBinding);

            case 1:
                FileItemBinding3 deviceBinding = (FileItemBinding3) DataBindingUtil.inflate(
                         R.layout.expandable_device_child_item, inflater, parent);
                return new DeviceViewHolder(deviceBinding);

            case 2:
                FileTypeItemBinding mediaBinding = (FileTypeItemBinding) DataBindingUtil.inflate(
                         R.layout.expandable_media_child_item, inflater, parent);
                return new MediaViewHolder(mediaBinding);

            case 3:
                AbstractButtonTextBinding mountBinding = (AbstractButtonTextBinding) DataBindingUtil.inflate(
                        R.layout.expandable_mount_child_item, inflater, parent);
                return new MountViewHolder(mountBinding);

            default:
                ConnectionItemBinding toolsBinding = (ConnectionItemBinding) DataBindingUtil.inflate(
                        R.layout.expandable_tools_child_item, inflater, parent);
                return new ToolViewHolder(toolsBinding);
        }
    }

    /**
     * Mount counterpart of the other binding cases: casts the binding to FilePathItemBinding,
     * binds the LocationItem, and gives the row mode 0 and the action button mode 1.
     */
    private final void bindMountChild(ViewHolder holder, int position) {
        if (holder instanceof MountViewHolder) {
            MountViewHolder mountHolder = (MountViewHolder) holder;
            AbstractButtonTextBinding binding = mountHolder.binding;
            LocationItem item = (LocationItem) this.items.get(position);
            FilePathItemBinding bindingImpl = (FilePathItemBinding) binding;
            
            bindingImpl.updateRegistration(0, item);
            bindingImpl.item = item;
            synchronized (bindingImpl) {
                bindingImpl.dirtyFlags |= 1L;
            }
            bindingImpl.notifyPropertyChanged(184);
            bindingImpl.executePendingBindings();
            
            View.OnClickListener onClick = new MountClickListener(this, item, 0);
            binding.root.setOnClickListener(onClick);
            View.OnClickListener actionOnClick = new MountClickListener(this, item, 1);
            binding.actionButton.setOnClickListener(actionOnClick);
            
            binding.requestRebind();
        }
    }

    public SidebarAdapter(List<?> items, Object host, int type) {
        // The base constructor attaches the list before type and host are assigned.
        super(items);
        this.type = type;
        this.host = host;
    }
}
