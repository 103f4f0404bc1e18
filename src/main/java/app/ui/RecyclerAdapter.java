/*
 * One RecyclerView adapter class serving many lists, chosen by the kind each constructor fixes.
 * Every callback but onViewRecycled switches on kind to pick the count, view type, layout and
 * binding, and throws UnsupportedOperationException for kinds it does not handle. The three
 * untyped fields are shared slots whose meaning depends on kind. A constructor given an observable
 * list registers a WeakObserver wrapping this adapter on it, first removing that observer from any
 * list previously stored.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.actions.ActionDispatcher;
import app.archive.ArchiveMainViewModel;
import app.editor.ui.BottomBarViewModel;
import app.storage.StorageViewModel;
import app.filechooser.ChooserConfigHolder;
import app.filechooser.ChooserState;
import app.filechooser.FileChooserFragment;
import app.storage.StorageEntry;
import app.ui.binding.ImageTextItemBinding;
import app.ui.binding.StorageItemBinding;
import app.storage.StorageItem;
import app.torrenix.HexItemViewHolder;
import app.ui.binding.HexEditBinding;
import app.ui.binding.RecyclerBinding;
import androidx.databinding.ViewDataBinding;
import com.dratenex.hexedit.viewmodel.OptionItem;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.repository.RepositoryHolder;
import listeners.ResultListener;
import app.subtitle.SubtitleViewModel;

import app.history.ui.HistoryItemListener;
import app.history.ui.HistoryHolderClickListener;
import app.history.ui.HistoryViewHolder;
import app.hex.key.HistoryEntry;
import app.ui.binding.ButtonRowBinding;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.nmm.WeakObserver;
import com.dratenex.protect.NativeUtil;

import commons.text.AutoCompletePopup;

import java.util.List;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import app.archive.FileBrowserViewModel;
import app.filemanager.bridge.FileItemHolder;
import app.ui.binding.ButtonBinding;
import app.ui.binding.TabItemBinding2;
import com.dratenex.aterm.ListItemViewHolder;
import terminal.KeyCode;
import terminal.KeyHandler;
import in.mfile.R;

public final class RecyclerAdapter extends Adapter {
    /**
     * For kinds 3, 5, 6, 8 and 9 this is the list; for kinds 0, 4, 7, 10, 11 and 12 it is the
     * owning model.
     */
    public Object first;
    /**
     * For kinds 0, 4, 7, 10, 11 and 12 this is the list; otherwise it is the listener (3, 8), the
     * action dispatcher (5), the chooser fragment (6) or a layout inflater (9).
     */
    public Object second;
    /**
     * Holds the WeakObserver registered on the observed list, created at most once so the same
     * instance can later be removed. Kind 9 keeps its AutoCompletePopup here instead.
     */
    public Object extra;
    /**
     * Fixed by the constructor and read by every callback to choose its branch.
     */
    public final int kind;

    static {
        NativeUtil.classesInit0(113);
    }

    /**
     * Sets only the kind. Kinds 1 and 2 have no other constructor here, so their key list must be
     * placed in second before rows can bind; while second is null their count is zero.
     */
    public RecyclerAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final int getItemCount() {
        // Kinds are grouped by which slot holds the list, and the null checks let an adapter whose
        // list is not yet set show nothing; kind 3 with three remembered inputs counts 3.
        switch (this.kind) {
            case 4:
            case 0:
            case 1:
            case 2:
            case 10:
            case 12:
                // The bottom bar's buttons of the functions screen (4), the text editor's recent
                // files (0), the user's extra keys (1), the catalogue of all keys (2), the storage
                // model's entries (10) or the subtitles (12).
                return this.second == null ? 0 : ((List) this.second).size();
            case 3:
            case 6:
            case 8:
            case 5:
            case 9:
                // The remembered inputs of a history popup (3), the folder's rows of the file
                // chooser (6), its places: volumes, the app's folder and the saved devices (8), the
                // archive's entries (5) or the completions, dropped when the popup closes (9).
                return this.first == null ? 0 : ((List) this.first).size();
            // Kinds 11 and 7 have no null check, so second must already hold a list when the count
            // is asked for.
            case 11:
                // One chip per tab.
                return ((List) this.second).size();
            case 7:
                // One page per option of the hex editor's end drawer.
                return ((List) this.second).size();
            default:
                throw new UnsupportedOperationException("RecyclerAdapter kind " + this.kind);
        }
    }

    @Override
    public long getItemId(int index) {
        // The listed kinds report NO_ID, meaning items carry no stable ids; any other kind reaches
        // the default and throws.
        switch (this.kind) {
            case 4:
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 6:
            case 8:
            case 11:
                return RecyclerView.NO_ID;
            default:
                throw new UnsupportedOperationException("RecyclerAdapter kind " + this.kind);
        }
    }

    @Override
    public int getItemViewType(int index) {
        // Every handled kind but 7 uses the single view type 0, which onCreateViewHolder ignores
        // for those kinds.
        switch (this.kind) {
            case 4:
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
            case 11:
                return 0;
            // The option value returned here comes back as viewType in onCreateViewHolder, where 0
            // inflates hex_template_results and any other value inflates hex_data_types.
            case 7:
                // The option's value picks the page: 0 the template results, 1 the data types.
                return ((OptionItem) ((List) this.second).get(index)).value;
            default:
                throw new UnsupportedOperationException("RecyclerAdapter kind " + this.kind);
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        // Each branch casts the holder to the class that onCreateViewHolder creates for the same
        // kind, so the two switches must stay in step.
        switch (this.kind) {
            case 4: {
                // A button of the bar: a tap edits it, its cross removes it.
                app.ui.binding.CheckableItemBinding binding = ((com.dratenex.nmm.BindingViewHolder) holder).binding;
                binding.listModel = (BottomBarViewModel) this.first;
                binding.item = (app.editor.ui.BottomBarItem) ((List) this.second).get(position);
                // invalidateAll followed by executePendingBindings pushes the new item into the
                // views straight away instead of on the next frame, so a recycled row is up to
                // date when drawn.
                binding.invalidateAll();
                binding.executePendingBindings();
                return;
            }
            case 0: {
                // A recent file: its name, path and when it was opened; a tap opens it again.
                app.editor.ui.KeyShortcut recent = (app.editor.ui.KeyShortcut) ((List) this.second).get(position);
                // Kind 0 uses a plain holder, so the binding is fetched from the item view rather
                // than kept in the holder.
                app.ui.binding.DetailItemBinding binding = (app.ui.binding.DetailItemBinding) androidx.databinding.DataBindingUtil.getBinding(holder.itemView);
                binding.item = recent;
                binding.invalidateAll();
                binding.executePendingBindings();
                // A fresh listener on every bind makes a recycled row act on the file now at this
                // position; ActionClickListener sees a KeyShortcut and opens its path in the
                // editor.
                holder.itemView.setOnClickListener(new ActionClickListener(this, recent));
                return;
            }
            case 1:
            case 2: {
                // A key of the user's row (1): a click offers to delete it; a key of the catalogue
                // (2): a click adds it to the user's row.
                Object key = ((List) this.second).get(position);
                ButtonBinding binding = ((ListItemViewHolder) holder).source;
                binding.setModel(this.kind == 1 ? ((KeyHandler) key).key : (KeyCode) key);
                // kind - 1 gives the listener kind: 0 for the user's row and 1 for the catalogue.
                binding.button.setOnClickListener(new com.dratenex.aterm.ActionClickListener(this.kind - 1, this, key));
                binding.executePendingBindings();
                return;
            }
            case 3: {
                // A remembered input: a click on the row picks it, the button deletes it.
                HistoryEntry entry = (HistoryEntry) ((List) this.first).get(position);
                ButtonRowBinding binding = ((HistoryViewHolder) holder).binding;
                // Both listeners get the entry itself, 0 for the row and 1 for the button, so a
                // recycled row acts on its current entry.
                binding.root.setOnClickListener(new HistoryHolderClickListener(this, entry, 0));
                binding.actionButton.setOnClickListener(new HistoryHolderClickListener(this, entry, 1));
                binding.bindItem(entry);
                binding.executePendingBindings();
                return;
            }
            case 7: {
                // The page follows the model's current document.
                ViewDataBinding binding = ((HexItemViewHolder) holder).item;
                // The binding class follows the view type that getItemViewType chose, so the type
                // check tells which layout was inflated.
                if (binding instanceof HexEditBinding) {
                    ((HexEditBinding) binding).viewModel = (HexEditViewModel) this.first;
                } else {
                    ((RecyclerBinding) binding).viewModel = (HexEditViewModel) this.first;
                }
                binding.invalidateAll();
                binding.executePendingBindings();
                return;
            }
            case 6: {
                // A row of the file chooser: a folder opens, a file may be the one chosen.
                StorageEntry entry = (StorageEntry) ((List) this.first).get(position);
                ImageTextItemBinding binding = ((ChooserState) holder).settings;
                // Registering the entry in slot 0 makes the binding observe it, so changes the
                // entry reports refresh this row without a rebind.
                binding.updateRegistration(0, entry);
                binding.item = entry;
                binding.invalidateAll();
                binding.root.setOnClickListener(new com.dratenex.aterm.ActionClickListener(5, this, entry));
                binding.executePendingBindings();
                return;
            }
            case 8: {
                // A place of the file chooser: a tap lists it (ActionClickListener kind 3).
                StorageItem item = (StorageItem) ((List) this.first).get(position);
                StorageItemBinding binding = ((ChooserConfigHolder) holder).config;
                binding.viewModel = item;
                binding.invalidateAll();
                binding.root.setOnClickListener(new com.dratenex.aterm.ActionClickListener(3, this, item));
                // A saved device's button removes it, once confirmed.
                binding.actionButton.setOnClickListener(new com.dratenex.aterm.ActionClickListener(4, this, item));
                binding.executePendingBindings();
                return;
            }
            case 11: {
                // The chip shows its tab, checked when it is the shown one.
                TabItemBinding2 binding = ((FileItemHolder) holder).item;
                binding.mTabManager = (ArchiveMainViewModel) this.first;
                binding.mTabItem = (FileBrowserViewModel) ((List) this.second).get(position);
                // The two bits are or-ed into the dirty flags under a lock on the binding, so a
                // flag update made at the same time under that lock is not lost; 16 | 32 adds 48
                // to flags that lack both.
                synchronized (binding) {
                    binding.mDirtyFlags |= 16L | 32L;
                }
                binding.executePendingBindings();
                return;
            }
            default:
                throw new UnsupportedOperationException("RecyclerAdapter kind " + this.kind);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each kind inflates its own layout from the parent's context and wraps the binding in the
        // holder class its bind branch casts to.
        switch (this.kind) {
            case 4:
                return new com.dratenex.nmm.BindingViewHolder((app.ui.binding.CheckableItemBinding) DataBindingUtil.inflate(R.layout.list_item_function, LayoutInflater.from(parent.getContext()), parent));
            case 0:
                // An anonymous plain holder keeps only the root view; onBindViewHolder finds the
                // binding again through DataBindingUtil.getBinding.
                return new ViewHolder(DataBindingUtil.inflate(R.layout.list_item_recent, LayoutInflater.from(parent.getContext()), parent).getRoot()) {};
            case 1:
            case 2:
                return new ListItemViewHolder((ButtonBinding) DataBindingUtil.inflate(R.layout.custom_extra_key_item, LayoutInflater.from(parent.getContext()), parent));
            case 3:
                return new HistoryViewHolder((ButtonRowBinding) DataBindingUtil.inflate(R.layout.input_history_item, LayoutInflater.from(parent.getContext()), parent));
            case 7:
                return new HexItemViewHolder(DataBindingUtil.inflate(viewType == 0 ? R.layout.hex_template_results : R.layout.hex_data_types, LayoutInflater.from(parent.getContext()), parent));
            case 11:
                return new FileItemHolder((TabItemBinding2) DataBindingUtil.inflate(R.layout.file_page_item, LayoutInflater.from(parent.getContext()), parent));
            case 8:
                return new ChooserConfigHolder((StorageItemBinding) DataBindingUtil.inflate(R.layout.file_chooser_device_item, LayoutInflater.from(parent.getContext()), parent));
            case 6:
                return new ChooserState((ImageTextItemBinding) DataBindingUtil.inflate(R.layout.file_chooser_list_item, LayoutInflater.from(parent.getContext()), parent));
            default:
                throw new UnsupportedOperationException("RecyclerAdapter kind " + this.kind);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Kinds other than 7 need nothing on recycling and just return.
        switch (this.kind) {
            case 7: {
                // only verifies the holder type
                HexItemViewHolder hexHolder = (HexItemViewHolder) holder;
                return;
            }
            default:
                return;
        }
    }

    private final native void u(ViewHolder holder, int position);

    private final native void v(ViewHolder holder, int position);

    private final native void w(ViewHolder holder, int position);

    private final native void x(ViewHolder holder, int position);

    private final native void y(ViewHolder holder, int position);

    /**
     * Kind 7: the hex editor model goes in first and its options list in second, one page per
     * option.
     */
    public RecyclerAdapter(HexEditViewModel hexEditViewModel) {
        this.kind = 7;
        this.first = hexEditViewModel;
        ObservableArrayList options = hexEditViewModel.options;
        // In a constructor second is still null, so current is null, the removal step is skipped
        // and only registration runs.
        ObservableList current = (ObservableArrayList) this.second;
        // Swapping lists means unregistering from the old one, storing the new one and registering
        // on it; with list A stored and options B given, the observer leaves A and joins B.
        if (current != options) {
            if (current != null) {
                current.removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.second = options;
            if (options != null) {
                // The observer is created only when none exists, so the instance registered is the
                // same one a later swap removes.
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableArrayList) this.second).addOnListChangedCallback((WeakObserver) this.extra);
            }
        }
    }

    /**
     * Kind 11: the tab manager in first and its selectedPath list, one FileBrowserViewModel per
     * chip, in second.
     */
    public RecyclerAdapter(ArchiveMainViewModel archiveMainViewModel) {
        this.kind = 11;
        this.first = archiveMainViewModel;
        ObservableArrayList selectedPath = archiveMainViewModel.selectedPath;
        ObservableList current = (ObservableArrayList) this.second;
        if (current != selectedPath) {
            if (current != null) {
                current.removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.second = selectedPath;
            if (selectedPath != null) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableArrayList) this.second).addOnListChangedCallback((WeakObserver) this.extra);
            }
            // Inside a constructor no RecyclerView can have registered an observer yet, so this
            // notification reaches no one.
            notifyDataSetChanged();
        }
    }

    /**
     * Kind 8: first holds the list itself; it is only observed if it is an ObservableList, so a plain
     * List never notifies.
     */
    public RecyclerAdapter(List list, ResultListener resultListener) {
        this.kind = 8;
        List current = (List) this.first;
        if (current != list) {
            // Both the old and the new value are tested with instanceof, so null, like a plain
            // List, is stored unobserved and counts as zero items.
            if (current instanceof ObservableList) {
                ((ObservableList) current).removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.first = list;
            if (list instanceof ObservableList) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableList) this.first).addOnListChangedCallback((WeakObserver) this.extra);
            }
            notifyDataSetChanged();
        }
        this.second = resultListener;
    }

    /**
     * Kind 5: the archive entries in first, observed, and the ActionDispatcher in second; unlike
     * kinds 8, 10 and 11 no data change is announced here.
     */
    public RecyclerAdapter(ObservableArrayList archiveEntries, ActionDispatcher archiveAction) {
        this.kind = 5;
        List current = (List) this.first;
        if (current != archiveEntries) {
            if (current instanceof ObservableList) {
                ((ObservableList) current).removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.first = archiveEntries;
            if (archiveEntries != null) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableList) this.first).addOnListChangedCallback((WeakObserver) this.extra);
            }
        }
        this.second = archiveAction;
    }

    /**
     * Kind 0: the RepositoryHolder in first and its recent-file list in second.
     */
    public RecyclerAdapter(RepositoryHolder repositoryHolder) {
        this.kind = 0;
        this.first = repositoryHolder;
        // The holder's list must be an ObservableArrayList, since it is cast before use.
        ObservableArrayList list = (ObservableArrayList) repositoryHolder.list;
        ObservableList current = (ObservableArrayList) this.second;
        if (current != list) {
            if (current != null) {
                current.removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.second = list;
            if (list != null) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableArrayList) this.second).addOnListChangedCallback((WeakObserver) this.extra);
            }
        }
    }

    /**
     * Kind 10: the storage model in first and its entries in second, counted by getItemCount.
     */
    public RecyclerAdapter(StorageViewModel entryListModel) {
        this.kind = 10;
        this.first = entryListModel;
        ObservableArrayList entries = entryListModel.entries;
        ObservableList current = (ObservableArrayList) this.second;
        if (current != entries) {
            if (current != null) {
                current.removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.second = entries;
            if (entries != null) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableArrayList) this.second).addOnListChangedCallback((WeakObserver) this.extra);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Kind 12: the subtitle model in first and its subtitles list in second, observed the same
     * way.
     */
    public RecyclerAdapter(SubtitleViewModel subtitleViewModel) {
        this.kind = 12;
        this.first = subtitleViewModel;
        ObservableList subtitles = subtitleViewModel.subtitles;
        ObservableList current = (ObservableList) this.second;
        if (current != subtitles) {
            if (current != null) {
                current.removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.second = subtitles;
            if (subtitles != null) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableList) this.second).addOnListChangedCallback((WeakObserver) this.extra);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Kind 3: the history listener goes in second before the list logic, and the remembered inputs
     * in first.
     */
    public RecyclerAdapter(ObservableArrayList historyItems, HistoryItemListener del) {
        this.kind = 3;
        this.second = del;
        List current = (List) this.first;
        if (current != historyItems) {
            if (current instanceof ObservableList) {
                ((ObservableList) current).removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.first = historyItems;
            if (historyItems != null) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableList) this.first).addOnListChangedCallback((WeakObserver) this.extra);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Kind 4: the bar model in first, which each row's binding reads as listModel, and its items
     * in second.
     */
    public RecyclerAdapter(BottomBarViewModel bottomBarViewModel) {
        this.kind = 4;
        this.first = bottomBarViewModel;
        ObservableList items = bottomBarViewModel.items;
        ObservableList current = (ObservableList) this.second;
        if (current != items) {
            if (current != null) {
                current.removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.second = items;
            if (items != null) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableList) this.second).addOnListChangedCallback((WeakObserver) this.extra);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Kind 9 observes nothing: extra holds the popup, second an inflater from the given context
     * and first the completions list, stored by reference.
     */
    public RecyclerAdapter(AutoCompletePopup autoCompletePopup, Context context, List list) {
        this.kind = 9;
        this.extra = autoCompletePopup;
        this.second = LayoutInflater.from(context);
        this.first = list;
    }

    /**
     * Kind 6: the chooser fragment in second and its files list in first, observed like kind 5,
     * each row binding one StorageEntry.
     */
    public RecyclerAdapter(FileChooserFragment callbacks, ObservableArrayList files) {
        this.kind = 6;
        this.second = callbacks;
        List current = (List) this.first;
        if (current != files) {
            if (current instanceof ObservableList) {
                ((ObservableList) current).removeOnListChangedCallback((WeakObserver) this.extra);
            }
            this.first = files;
            if (files != null) {
                if (this.extra == null) {
                    this.extra = new WeakObserver(this);
                }
                ((ObservableList) this.first).addOnListChangedCallback((WeakObserver) this.extra);
            }
        }
    }
}
