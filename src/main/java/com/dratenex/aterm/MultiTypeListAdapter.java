/*
 * Feeds one RecyclerView from one of several observable lists, choosing the list, row layout and
 * binding code by a mode fixed in the constructor. Mode 0 shows AbstractTerminal entries, 1 and 2
 * show DocumentTab entries, 3 shows HexDocument entries, 4 shows FileBrowserViewModel pages, 5
 * shows ArchiveViewModel sections keyed by IntHolder values, and 6 or any other value shows
 * SavedState entries. Each constructor stores a view model in model and an optional helper in
 * extra. It then attaches one lazily created WeakObserver to the chosen list so that list changes
 * reach the adapter. getItemCount, getItemId, getItemViewType, onCreateViewHolder and
 * onBindViewHolder each switch on the same final mode, so a holder created for one mode is only
 * bound by that mode's bind method.
 */
package com.dratenex.aterm;

import app.actions.KindedCallback;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import aterm.terminal.AbstractTerminal;

import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.nmm.ListViewHolder;
import com.dratenex.nmm.TabActionClickListener;
import com.dratenex.nmm.TabMenuClickListener;
import com.dratenex.nmm.WeakObserver;

import app.ui.binding.AbstractRowBinding;
import app.ui.binding.DeleteRowBinding;
import app.ui.binding.FileItemBinding;
import app.ui.binding.FilePermissionItemBinding;
import app.ui.binding.ImageButtonTextBinding;
import app.ui.binding.CheckableDividerItemBinding;
import app.ui.binding.ItemButtonBinding;
import app.ui.binding.DeleteItemBinding;
import app.ui.binding.DividerItemBinding;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.PanelBinding;
import app.ui.binding.FileInfoBinding3;
import app.ui.binding.TabItemBinding;

import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;

import app.archive.AppFilterOptions;
import app.archive.ArchiveConfig;
import app.archive.ArchiveViewModel;
import app.archive.ArchiveMainViewModel;
import app.archive.FileBrowserViewModel;
import app.archive.IntHolder;

import app.filemanager.bridge.OptionItemHolder;
import app.filemanager.bridge.TerminalClickListener;
import app.filemanager.bridge.TerminalLongClickListener;

import app.torrenix.AtermClickListener;
import app.torrenix.ByteViewHolder;

import in.mfile.R;

import java.util.ArrayList;

import app.ui.LongClickListener;

import app.files.ObservableList;

import app.operation.FileInfoOperation;

import app.dialogs.ActionClickListener;
import app.dialogs.OwnerBoundAdapter;


import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceTable;

import app.settings.ItemViewHolder;

import app.session.SessionViewModel;
import app.session.SavedState;

import app.hex.state.SavedStateByteOutput;

import app.notify.Messages;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;

public final class MultiTypeListAdapter extends RecyclerView.Adapter {
    /**
     * Fixed per instance. Every dispatch switch reads it, and the list cast in each bind method
     * depends on it matching the constructor that set it.
     */
    public final int mode;
    /**
     * The owning view model. Each bind method casts it to the type its mode's constructor stored
     * and hands it to the row binding as a view model, controller or listeners field.
     */
    public final Object model;
    /**
     * Mode-specific helper: a KindedCallback, ActivityRecreator, PopupWindow, ArchiveViewModel or
     * ResourceTable, depending on the constructor. The EditorViewModel constructor leaves it null,
     * and among the methods here only bindItem5 reads it.
     */
    public Object extra;
    /**
     * Holds an ObservableArrayList in modes 0 and 3 to 6 and an ObservableList in modes 1 and 2. The casts in c(),
     * d(), e() and the bind methods rely on this pairing.
     */
    public ArrayList items;
    /**
     * One WeakObserver per adapter, created on the first registration and then reused. Removing it
     * from an old list therefore uses the same instance that was added.
     */
    public androidx.databinding.ObservableList.OnListChangedCallback listCallback;

    /**
     * Mode 3 shows the hex view model's sessions list of HexDocument rows and keeps the
     * KindedCallback in extra. Unlike the mode 0, 4 and 6 constructors, it does not call
     * notifyDataSetChanged.
     */
    public MultiTypeListAdapter(HexEditViewModel hem, KindedCallback kc) {
        this.mode = 3;
        this.model = hem;
        ObservableArrayList sessions = hem.sessions;
        // Swap the observed list and re-register the change callback.
        androidx.databinding.ObservableList previous = (ObservableArrayList) this.items;
        // In a new instance items is still null, so previous is null and the registration branch
        // runs. A null sessions list leaves items null, which getItemCount reports as 0.
        if (previous != sessions) {
            if (previous != null) {
                previous.removeOnListChangedCallback(this.listCallback);
            }
            this.items = sessions;
            if (this.items != null) {
                // The observer is built only once, so repeated swaps never register two different
                // callbacks on lists.
                if (this.listCallback == null) {
                    this.listCallback = new WeakObserver(this);
                }
                ((ObservableArrayList) this.items).addOnListChangedCallback(this.listCallback);
            }
        }
        this.extra = kc;
    }

    /**
     * Mode 3 binds the HexDocument at the holder's adapter position into a popup_hex_list_item row
     * with the hex view model. A holder of any other type is skipped and left unbound.
     */
    private void bindItem3(RecyclerView.ViewHolder viewHolder, int position) {
        // The item index comes from viewHolder.getAdapterPosition(), not from the position parameter, which stays
        // unused.
        int adapterPosition = viewHolder.getAdapterPosition();
        if (viewHolder instanceof ByteViewHolder) {
            final HexDocument document = (HexDocument) ((ObservableArrayList) this.items).get(adapterPosition);
            final ItemButtonBinding binding = ((ByteViewHolder) viewHolder).binding;
            final HexEditViewModel viewModel = (HexEditViewModel) this.model;
            // binding and bindingImpl are the same object. Fields and dirty flags are written
            // through the DeleteItemBinding view, while root, button and executePendingBindings
            // are reached through ItemButtonBinding.
            final DeleteItemBinding bindingImpl = (DeleteItemBinding) binding;
            bindingImpl.viewModel = viewModel;
            // Dirty bits are set under the binding's own monitor, the lock generated bindings hold
            // while they read and clear these flags.
            synchronized (bindingImpl) {
                bindingImpl.mDirtyFlags |= 8L;
            }
            // Each assignment follows the same steps: set the field, set its dirty bit, notify the
            // property id, then request a rebind. The numeric ids are passed as they stand.
            bindingImpl.notifyPropertyChanged(95);
            bindingImpl.requestRebind();
            // Registering the document under local id 0 makes later property changes on it refresh
            // this row. Re-registering on a rebind moves the observation from the recycled row's
            // old item to this one.
            bindingImpl.updateRegistration(0, document);
            bindingImpl.item = document;
            synchronized (bindingImpl) {
                bindingImpl.mDirtyFlags |= 1L;
            }
            bindingImpl.notifyPropertyChanged(8);
            bindingImpl.requestRebind();
            // Both listeners share one class and capture the same document; only the trailing int
            // (0 for the row, 1 for the button) tells them apart.
            final AtermClickListener rootListener = new AtermClickListener(this, document, 0);
            binding.root.setOnClickListener(rootListener);
            final AtermClickListener buttonListener = new AtermClickListener(this, document, 1);
            binding.button.setOnClickListener(buttonListener);
            // Runs the queued bindings now rather than on the next frame, so a recycled row does
            // not briefly show the previous item's values.
            binding.executePendingBindings();
        }
    }

    /**
     * Mode 4 binds a FileBrowserViewModel page into a popup_file_page_list_item row, sharing the
     * ArchiveMainViewModel across all rows. Holders of other types are skipped.
     */
    private void bindItem4(RecyclerView.ViewHolder viewHolder, int position) {
        int adapterPosition = viewHolder.getAdapterPosition();
        if (viewHolder instanceof OptionItemHolder) {
            final FileBrowserViewModel page = (FileBrowserViewModel) ((ObservableArrayList) this.items).get(adapterPosition);
            final FileItemBinding binding = ((OptionItemHolder) viewHolder).item;
            // Unlike the other modes, these listeners receive the adapter position read at bind
            // time rather than the item itself.
            binding.root.setOnClickListener(
                    new TerminalClickListener(this, adapterPosition));
            binding.root.setOnLongClickListener(
                    new TerminalLongClickListener(this, adapterPosition));
            binding.listItem = (ArchiveMainViewModel) this.model;
            synchronized (binding) {
                binding.dirtyFlags |= 0x10L;
            }
            binding.notifyPropertyChanged(95);
            binding.requestRebind();
            // Each page is observed under local id 2 with dirty bit 4. The shared model uses dirty
            // bit 0x10, so each row tracks its own page.
            binding.updateRegistration(2, page);
            binding.model = page;
            synchronized (binding) {
                binding.dirtyFlags |= 4L;
            }
            binding.notifyPropertyChanged(123);
            binding.requestRebind();
            binding.executePendingBindings();
        }
    }

    /**
     * Mode 5 takes content from the ArchiveViewModel in extra, not from items. The branch is
     * picked by the class of the holder's binding, which onCreateViewHolder chose from the entry's
     * view type. Neither position nor the list entry is read.
     */
    private void bindItem5(RecyclerView.ViewHolder viewHolder, int position) {
        final androidx.databinding.ViewDataBinding host = ((OwnerBoundAdapter) viewHolder).host;
        if (host instanceof LoginFormBinding) {
            final LoginFormBinding binding = (LoginFormBinding) host;
            final ArchiveConfig cache = ((ArchiveViewModel) this.extra).cache;
            // All three branches observe one object under local id 0 and set dirty bit 1 before
            // notifying. None calls executePendingBindings, so these rows update on the binding's
            // next scheduled pass.
            binding.updateRegistration(0, cache);
            binding.viewModel = cache;
            synchronized (binding) {
                binding.dirtyFlags = 1L | binding.dirtyFlags;
            }
            binding.notifyPropertyChanged(184);
            binding.requestRebind();
            return;
        }
        if (host instanceof FilePermissionItemBinding) {
            final FilePermissionItemBinding binding = (FilePermissionItemBinding) host;
            final AppFilterOptions selection = ((ArchiveViewModel) this.extra).selection;
            binding.updateRegistration(0, selection);
            binding.viewModel = selection;
            synchronized (binding) {
                binding.dirtyFlags = 1L | binding.dirtyFlags;
            }
            binding.notifyPropertyChanged(164);
            binding.requestRebind();
            return;
        }
        // A holder that is neither the checksum nor the permissions binding is treated as the
        // properties panel. Both casts assume base_properties inflates to FileInfoBinding3.
        final PanelBinding panel = (PanelBinding) host;
        final FileInfoOperation model = ((ArchiveViewModel) this.extra).model;
        final FileInfoBinding3 binding = (FileInfoBinding3) panel;
        binding.updateRegistration(0, model);
        binding.mViewModel = model;
        synchronized (binding) {
            binding.dirtyFlags = 1L | binding.dirtyFlags;
        }
        binding.notifyPropertyChanged(133);
        binding.requestRebind();
    }

    // Number of items in the bound list.
    @Override
    public final int getItemCount() {
        // Modes 0 to 5 return 0 when no list is bound, while other modes read the list directly.
        // Modes 1 and 2 size the list as an ObservableList and the rest as an ObservableArrayList,
        // matching what each constructor stored.
        return switch (mode) {
            case 0 -> this.items == null ? 0 : ((ObservableArrayList) this.items).size();
            case 1 -> this.items == null ? 0 : ((ObservableList) this.items).size();
            case 2 -> this.items == null ? 0 : ((ObservableList) this.items).size();
            case 3 -> this.items == null ? 0 : ((ObservableArrayList) this.items).size();
            case 4 -> this.items == null ? 0 : ((ObservableArrayList) this.items).size();
            case 5 -> this.items == null ? 0 : ((ObservableArrayList) this.items).size();
            default -> ((ObservableArrayList) this.items).size(); };
    }

    // Stable item id.
    @Override
    public long getItemId(int position) {
        // Modes 0 to 4 use the position as the id. Mode 5 uses the entry's IntHolder value, the
        // same number getItemViewType returns, so two entries holding equal values get equal ids.
        // Other modes fall back to RecyclerView's default, NO_ID.
        return switch (mode) {
            case 0 -> position;
            case 1 -> position;
            case 2 -> position;
            case 3 -> position;
            case 4 -> position;
            case 5 -> ((IntHolder) ((ObservableArrayList) this.items).get(position)).value;
            default -> super.getItemId(position); };
    }

    // View type; only the properties list uses more than one.
    @Override
    public int getItemViewType(int position) {
        return switch (mode) {
            // Mode 5 picks the layout by the entry's IntHolder value; for example, an entry
            // holding 3 becomes the permissions layout in onCreateViewHolder. Every other mode
            // uses RecyclerView's default type 0.
            case 5 -> ((IntHolder) ((ObservableArrayList) this.items).get(position)).value;
            default -> super.getItemViewType(position); };
    }

    // Binds a view holder for the current mode.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (mode) {
            case 0: onBindViewHolder0(viewHolder, position); return;
            case 1: onBindViewHolder1(viewHolder, position); return;
            case 2: onBindViewHolder2(viewHolder, position); return;
            case 3: bindItem3(viewHolder, position); return;
            case 4: bindItem4(viewHolder, position); return;
            case 5: bindItem5(viewHolder, position); return;
            default: {
                // Mode 6 and any unknown mode bind the SavedState at the adapter position, with
                // the session view model as listeners. This cast has no instanceof guard, so it
                // relies on onCreateViewHolder's matching default branch.
                final ItemViewHolder taskHolder = (ItemViewHolder) viewHolder;
                int adapterPosition = taskHolder.getAdapterPosition();
                final SavedState task = (SavedState) ((ObservableArrayList) this.items).get(adapterPosition);
                final DividerItemBinding binding = taskHolder.binding;
                binding.listeners = (SessionViewModel) this.model;
                synchronized (binding) {
                    binding.dirtyFlags |= 2L;
                }
                binding.notifyPropertyChanged(184);
                binding.requestRebind();
                // The task is observed under local id 0 with dirty bit 1, and the shared view
                // model uses dirty bit 2.
                binding.updateRegistration(0, task);
                binding.item = task;
                synchronized (binding) {
                    binding.dirtyFlags |= 1L;
                }
                binding.notifyPropertyChanged(88);
                binding.requestRebind();
                // The fully qualified name selects the ActionClickListener in this package,
                // because the plain name refers to the imported app.dialogs class used in mode 5.
                binding.root.setOnClickListener(new com.dratenex.aterm.ActionClickListener(15, this, task));
                binding.root.setOnLongClickListener(new LongClickListener(this, task, 6));
                binding.executePendingBindings();
                return;
            }
        }
    }

    // Creates a view holder for the current mode.
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each mode builds its holder through one helper. Mode 4 uses the unnumbered
        // onCreateViewHolder(ViewGroup) overload, which Java resolves by its single parameter.
        return switch (mode) {
            case 0 -> onCreateViewHolder0(parent);
            case 1 -> onCreateViewHolder1(parent);
            case 2 -> onCreateViewHolder2(parent);
            case 3 -> onCreateViewHolder3(parent);
            case 4 -> onCreateViewHolder(parent);
            case 5 -> {
                final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // viewType is the IntHolder value from getItemViewType: 2 gives fragment_checksum,
                // 3 gives fragment_permissions, and anything else, such as 7, gives
                // base_properties. Each binding is wrapped in an OwnerBoundAdapter, whose host
                // field bindItem5 inspects.
                yield switch (viewType) {
                    case 2 -> {
                        final LoginFormBinding binding = (LoginFormBinding) DataBindingUtil.inflate(
                                R.layout.fragment_checksum,
                                inflater,
                                parent
                        );
                        yield new OwnerBoundAdapter(binding);
                    }
                    case 3 -> {
                        final FilePermissionItemBinding theme =
                                (FilePermissionItemBinding) DataBindingUtil.inflate(
                                        R.layout.fragment_permissions,
                                        inflater,
                                        parent
                                );
                        // Only the permissions section gets a listener at creation time, so it is
                        // attached once per holder rather than on every bind.
                        theme.runButton.setOnClickListener(
                                new ActionClickListener(1, this));
                        yield new OwnerBoundAdapter(theme);
                    }
                    default -> {
                        final PanelBinding binding =
                                (PanelBinding) DataBindingUtil.inflate(
                                        R.layout.base_properties,
                                        inflater,
                                        parent
                                );
                        yield new OwnerBoundAdapter(binding);
                    }
                };
            }
            // Mode 6 and any unknown mode inflate list_item_command into the ItemViewHolder that
            // the default bind branch casts to.
            default -> new ItemViewHolder(
                    (DividerItemBinding) Messages.inflate(parent, R.layout.list_item_command, parent));
        };
    }

    /**
     * Mode 0 binds the terminal at the adapter position, giving the TerminalTabs controller to the
     * row. A fresh SavedStateByteOutput built from the terminal's title and id becomes the session
     * value.
     */
    private void onBindViewHolder0(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BoundViewHolder) {
            final AbstractTerminal terminal =
                    (AbstractTerminal) ((ObservableArrayList) this.items).get(viewHolder.getAdapterPosition());
            final ImageButtonTextBinding binding = ((BoundViewHolder) viewHolder).binding;
            final TerminalTabs tabs = (TerminalTabs) this.model;
            final CheckableDividerItemBinding bindingImpl = (CheckableDividerItemBinding) binding;
            bindingImpl.controller = tabs;
            synchronized (bindingImpl) {
                bindingImpl.dirtyFlags |= 4L;
            }
            bindingImpl.notifyPropertyChanged(184);
            bindingImpl.requestRebind();
            // The row, long-press and button listeners all capture this snapshot rather than the
            // terminal, so they carry the title and id as read at this bind.
            final SavedStateByteOutput terminalInfo =
                    new SavedStateByteOutput(
                            terminal.getTitle(),
                            terminal.getId());
            bindingImpl.session = terminalInfo;
            synchronized (bindingImpl) {
                bindingImpl.dirtyFlags |= 2L;
            }
            bindingImpl.notifyPropertyChanged(168);
            bindingImpl.requestRebind();
            // The click listeners use 0 for the row and 1 for the button. The long-press listener
            // is a separate class with its own code of 1.
            binding
                    .root
                    .setOnClickListener(
                            new StringActionClickListener(this, terminalInfo, 0));
            binding
                    .root
                    .setOnLongClickListener(
                            new LongClickListener(this, terminalInfo, 1));
            binding.button.setOnClickListener(
                    new StringActionClickListener(this, terminalInfo, 1));
            binding.executePendingBindings();
        }
    }

    /**
     * Mode 1 binds the DocumentTab at the adapter position into a text_tab_item row with the
     * editor view model. The row is wired with code 0 and its checkbox with code 1.
     */
    private void onBindViewHolder1(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof com.dratenex.nmm.ItemViewHolder) {
            final DocumentTab tab = (DocumentTab) ((ObservableList) this.items).get(viewHolder.getAdapterPosition());
            final com.dratenex.nmm.ItemViewHolder
                    tabHolder =
                    (com.dratenex.nmm.ItemViewHolder) viewHolder;
            final TabItemBinding binding = tabHolder.binding;
            binding.viewModel = (EditorViewModel) this.model;
            synchronized (binding) {
                binding.dirtyFlags |= 8L;
            }
            binding.notifyPropertyChanged(95);
            binding.requestRebind();
            binding.updateRegistration(0, tab);
            binding.item = tab;
            synchronized (binding) {
                binding.dirtyFlags |= 1L;
            }
            binding.notifyPropertyChanged(8);
            binding.requestRebind();
            final TabMenuClickListener rootBtnListener =
                    new TabMenuClickListener(this, tab, 0);
            binding.root.setOnClickListener(rootBtnListener);
            final TabMenuClickListener checkboxListener =
                    new TabMenuClickListener(this, tab, 1);
            binding.checkBox.setOnClickListener(checkboxListener);
            binding.executePendingBindings();
        }
    }

    /**
     * Mode 2 uses the same DocumentTab list and editor view model as mode 1, but in a
     * popup_text_list_item row whose action button takes code 1.
     */
    private void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
        int adapterPosition = viewHolder.getAdapterPosition();
        if (viewHolder instanceof ListViewHolder) {
            final DocumentTab it = (DocumentTab) ((ObservableList) this.items).get(adapterPosition);
            ListViewHolder holder2 = (ListViewHolder) viewHolder;
            final AbstractRowBinding binding6 = holder2.binding;
            final EditorViewModel viewModel = (EditorViewModel) this.model;
            // binding6 and bindingImpl are one object. The DeleteRowBinding view carries the
            // controller, actions and dirty flags, and the base type carries the root and action
            // button.
            final DeleteRowBinding bindingImpl = (DeleteRowBinding) binding6;
            bindingImpl.controller = viewModel;
            synchronized (bindingImpl) {
                bindingImpl.mDirtyFlags |= 8L;
            }
            bindingImpl.notifyPropertyChanged(95);
            bindingImpl.requestRebind();
            bindingImpl.updateRegistration(0, it);
            bindingImpl.actions = it;
            synchronized (bindingImpl) {
                bindingImpl.mDirtyFlags |= 1L;
            }
            bindingImpl.notifyPropertyChanged(8);
            bindingImpl.requestRebind();

            TabActionClickListener listener = new TabActionClickListener(this, it, 0);
            binding6.root.setOnClickListener(listener);
            TabActionClickListener listener2 = new TabActionClickListener(this, it, 1);
            binding6.actionButton.setOnClickListener(listener2);

            binding6.executePendingBindings();
        }
    }

    /**
     * Each create helper inflates its mode's row layout through Messages.inflate and wraps the
     * binding in the holder type that the mode's bind method checks for with instanceof.
     */
    private BoundViewHolder onCreateViewHolder0(ViewGroup parent) {
        ImageButtonTextBinding binding = (ImageButtonTextBinding)
                Messages.inflate(
                        parent,
                        R.layout.terminal_list_item, parent);
        return new BoundViewHolder(binding);
    }

    private com.dratenex.nmm.ItemViewHolder onCreateViewHolder1(ViewGroup parent) {
        TabItemBinding v5 = (TabItemBinding) Messages.inflate(parent, R.layout.text_tab_item, parent);
        final com.dratenex.nmm.ItemViewHolder holder = new com.dratenex.nmm.ItemViewHolder(v5);
        return holder;
    }

    private ListViewHolder onCreateViewHolder2(ViewGroup parent) {
        AbstractRowBinding v5 = (AbstractRowBinding)
                Messages.inflate(
                        parent,
                        R.layout.popup_text_list_item, parent);
        final ListViewHolder holder = new ListViewHolder(v5);
        return holder;
    }

    /**
     * Mode 3 holder; bindItem3 binds only holders of this type.
     */
    private ByteViewHolder onCreateViewHolder3(ViewGroup parent) {
        ItemButtonBinding v5;
        v5 = (ItemButtonBinding)
                Messages.inflate(
                        parent,
                        R.layout.popup_hex_list_item, parent);
        final ByteViewHolder holder = new ByteViewHolder(v5);
        return holder;
    }

    /**
     * Mode 4 holder; bindItem4 reads the FileItemBinding it stores in item.
     */
    private OptionItemHolder onCreateViewHolder(ViewGroup parent) {
        final FileItemBinding v5 = (FileItemBinding)
                Messages.inflate(
                        parent,
                        R.layout.popup_file_page_list_item, parent);
        final OptionItemHolder
                holder =
                new OptionItemHolder(v5);
        return holder;
    }

    /**
     * mode is taken as given. Only 1 and 2 read items as an ObservableList, so any other value
     * makes c() cast it to ObservableArrayList instead. extra is not set here and stays null.
     */
    public MultiTypeListAdapter(EditorViewModel evm, int iDontKnow) {
        this.mode = iDontKnow;
        this.model = evm;
        // Modes 1 and 2 both observe the editor's items list, and only the mode decides which row
        // layout is used. As in the other constructors, items starts null here, so the
        // registration branch runs.
        ObservableList tabs = evm.items;
        androidx.databinding.ObservableList previous = (ObservableList) this.items;
        if (previous != tabs) {
            if (previous != null) {
                previous.removeOnListChangedCallback(this.listCallback);
            }
            this.items = tabs;
            if (tabs != null) {
                if (this.listCallback == null) {
                    this.listCallback = new WeakObserver(this);
                }
                ((ObservableList) this.items).addOnListChangedCallback(this.listCallback);
            }
        }
    }

    /**
     * Mode 0 observes the tabs' terminals list, cast to ObservableArrayList, and keeps the
     * ActivityRecreator in extra.
     */
    public MultiTypeListAdapter(TerminalTabs tabs, ActivityRecreator activityRecreator) {
        this.mode = 0;
        this.model = tabs;
        this.extra = activityRecreator;
        ObservableArrayList terminals = (ObservableArrayList) tabs.terminals;
        androidx.databinding.ObservableList previous = (ObservableArrayList) this.items;
        if (previous != terminals) {
            if (previous != null) {
                previous.removeOnListChangedCallback(this.listCallback);
            }
            this.items = terminals;
            if (this.items != null) {
                if (this.listCallback == null) {
                    this.listCallback = new WeakObserver(this);
                }
                ((ObservableArrayList) this.items).addOnListChangedCallback(this.listCallback);
            }
            // Runs only when the list reference changed, which is always the case in a new
            // instance because items starts null.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Mode 4 observes the archive view model's selectedPath list of pages and keeps the
     * PopupWindow in extra.
     */
    public MultiTypeListAdapter(ArchiveMainViewModel fmvm, PopupWindow pw) {
        this.mode = 4;
        this.model = fmvm;
        this.extra = pw;
        ObservableArrayList pages = fmvm.selectedPath;
        androidx.databinding.ObservableList previous = (ObservableArrayList) this.items;
        if (previous != pages) {
            if (previous != null) {
                previous.removeOnListChangedCallback(this.listCallback);
            }
            this.items = pages;
            if (this.items != null) {
                if (this.listCallback == null) {
                    this.listCallback = new WeakObserver(this);
                }
                ((ObservableArrayList) this.items).addOnListChangedCallback(this.listCallback);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Mode 5 observes the ArchiveViewModel's pending entries, whose IntHolder values drive both
     * view type and id, while that same view model, stored in extra, supplies the bound data.
     */
    public MultiTypeListAdapter(ArchiveMainViewModel fmvm, ArchiveViewModel avm) {
        this.mode = 5;
        this.model = fmvm;
        this.extra = avm;
        ObservableArrayList pending = avm.pending;
        androidx.databinding.ObservableList previous = (ObservableArrayList) this.items;
        if (previous != pending) {
            if (previous != null) {
                previous.removeOnListChangedCallback(this.listCallback);
            }
            this.items = pending;
            if (this.items != null) {
                if (this.listCallback == null) {
                    this.listCallback = new WeakObserver(this);
                }
                ((ObservableArrayList) this.items).addOnListChangedCallback(this.listCallback);
            }
        }
    }

    /**
     * Mode 6 observes the session view model's items list of SavedState entries and keeps the
     * ResourceTable in extra.
     */
    public MultiTypeListAdapter(SessionViewModel sessionViewModel, ResourceTable s) {
        this.mode = 6;
        this.model = sessionViewModel;
        this.extra = s;
        ObservableArrayList tasks = sessionViewModel.items;
        androidx.databinding.ObservableList previous = (ObservableArrayList) this.items;
        if (previous != tasks) {
            if (previous != null) {
                previous.removeOnListChangedCallback(this.listCallback);
            }
            this.items = tasks;
            if (this.items != null) {
                if (this.listCallback == null) {
                    this.listCallback = new WeakObserver(this);
                }
                ((ObservableArrayList) this.items).addOnListChangedCallback(this.listCallback);
            }
            this.notifyDataSetChanged();
        }
    }
}
