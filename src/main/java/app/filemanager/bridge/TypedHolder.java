/*
 * Row holder for FileListAdapter that works with any of six generated bindings. Each constructor
 * records a kind equal to the view type FileListAdapter gives that layout. s uses kind to pick the
 * binding class to cast to: 0 is the installed-app row through t, and 1 to 5 are the file rows
 * through u. Binding sets the row's variable, registers the entry as an observable in slot 0,
 * marks the binding dirty and runs it at once.
 */
package app.filemanager.bridge;

import androidx.databinding.ViewDataBinding;

import app.filelist.FileEntry;
import app.filelist.InstalledAppEntry;
import app.ui.binding.AppInfoBinding;
import app.ui.binding.CheckableItemBinding4;
import app.ui.binding.CheckableItemBinding6;
import app.ui.binding.CheckableItemBinding7;
import app.ui.binding.CheckableItemBinding8;
import app.ui.binding.ListItemBinding2;

import com.dratenex.protect.NativeUtil;

public final class TypedHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * Kept as the common supertype; kind tells which subclass it is, so both always come from the
     * same constructor.
     */
    public final ViewDataBinding source;
    public final int kind;

    static {
        NativeUtil.classesInit0(146);
    }

    public TypedHolder(app.ui.binding.AppInfoBinding binding) {
        super(binding.root);
        this.kind = 0;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.CheckableItemBinding4 binding) {
        super(binding.root);
        this.kind = 1;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.ListItemBinding2 binding) {
        super(binding.root);
        this.kind = 4;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.CheckableItemBinding6 binding) {
        super(binding.root);
        this.kind = 2;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.CheckableItemBinding7 binding) {
        super(binding.root);
        this.kind = 3;
        this.source = binding;
    }

    public TypedHolder(app.ui.binding.CheckableItemBinding8 binding) {
        super(binding.root);
        this.kind = 5;
        this.source = binding;
    }

    /**
     * Binds an installed app row: the entry is registered so its changes rebind the row.
     */
    private final void t(FileEntry entry) {
        AppInfoBinding binding = (AppInfoBinding) this.source;
        // updateRegistration in slot 0 swaps the watched observable from the row's previous entry
        // to this one, so a recycled row stops following the old entry.
        binding.updateRegistration(0, entry);
        binding.appInfo = (InstalledAppEntry) entry;
        // The dirty flag is set under the binding's own lock, the one its generated code holds
        // when it reads the flags.
        synchronized (binding) {
            binding.mDirtyFlags |= 1L;
        }
        binding.requestRebind();
        // Bound now rather than on the next frame, so the row shows the app before it is drawn.
        binding.executePendingBindings();
    }

    /**
     * Binds a file row of one of the five file layouts.
     */
    private final void u(FileEntry entry) {
        // Kind 0 never reaches here; 1 to 4 have their own cases and default takes 5, the
        // CheckableItemBinding8 row.
        switch (this.kind) {
            case 1: {
                CheckableItemBinding4 binding = (CheckableItemBinding4) this.source;
                binding.updateRegistration(0, entry);
                binding.mItem = entry;
                synchronized (binding) {
                    binding.mDirtyFlags |= 1L;
                }
                break;
            }
            case 2: {
                CheckableItemBinding6 binding = (CheckableItemBinding6) this.source;
                binding.updateRegistration(0, entry);
                // The variable's name differs per generated binding (mItem, data, mModel, item),
                // but each holds the row's entry.
                binding.data = entry;
                synchronized (binding) {
                    binding.dirtyFlags |= 1L;
                }
                break;
            }
            case 3: {
                CheckableItemBinding7 binding = (CheckableItemBinding7) this.source;
                binding.updateRegistration(0, entry);
                binding.mModel = entry;
                synchronized (binding) {
                    binding.mDirtyFlags |= 1L;
                }
                break;
            }
            case 4: {
                ListItemBinding2 binding = (ListItemBinding2) this.source;
                binding.updateRegistration(0, entry);
                binding.item = entry;
                synchronized (binding) {
                    binding.dirtyFlags |= 1L;
                }
                break;
            }
            default: {
                CheckableItemBinding8 binding = (CheckableItemBinding8) this.source;
                binding.updateRegistration(0, entry);
                binding.item = entry;
                synchronized (binding) {
                    binding.dirtyFlags |= 1L;
                }
                break;
            }
        }
        this.source.requestRebind();
        // Bound at once, so the row has its values before it is measured.
        this.source.executePendingBindings();
    }

    /**
     * Called from FileListAdapter.onBindViewHolder with the entry at the holder's position; a kind
     * 0 holder must get an InstalledAppEntry, or the cast in t throws.
     */
    public final void s(FileEntry entry) {
        if (this.kind == 0) {
            t(entry);
        } else {
            u(entry);
        }
    }
}
