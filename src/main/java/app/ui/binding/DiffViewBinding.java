/*
 * Binds a DiffViewModel to a diff screen: two file paths in the header, a title for the current
 * document tab, and search and replace bars with their text fields and buttons. onFieldChange only
 * sets bits in mDirtyFlags, and executeBindings later takes those bits and rewrites just the
 * affected views, registering every observable it reads in a numbered slot. The same object is
 * also the click target for four buttons. Each button reaches it through an ItemClickAdapter
 * carrying a source id from 1 to 4, and onItemClick turns that id into find-previous, find-next,
 * replace or replace-all on the current tab.
 */
package app.ui.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dratenex.common.view.DividerLinearLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import actions.KindedHandler;
import actions.KindedListener;
import diff.ui.DiffViewModel;
import app.editor.ui.DocumentTab;
import app.editor.ui.FindReplaceState;
import app.vfs.FilePath;
import in.mfile.R;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import commons.text.ScintillaView;
import commons.text.TextDiffView;

public final class DiffViewBinding extends MainActivityBinding implements ItemClickListener {

    /**
     * Gives indexes 12 to 20 in the mapBindings array to views found by id only; the constructor
     * reads the toolbar, header and diff view from these slots.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 12);
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(R.id.subtitle_container, 14);
        sViewsWithIds.put(R.id.ll_container, 15);
        sViewsWithIds.put(R.id.diff_file_header, 16);
        sViewsWithIds.put(R.id.diffView, 17);
        sViewsWithIds.put(R.id.btn_settings, 18);
        sViewsWithIds.put(R.id.sc_symbol, 19);
        sViewsWithIds.put(R.id.symbol, 20);
    }
    public final KindedListener diffCallback;
    public final KindedHandler symbolCallback;
    public final ItemClickAdapter prevClickListener;
    public final ItemClickAdapter navClickListener;
    public final ItemClickAdapter upClickListener;
    public final ItemClickAdapter downClickListener;

    // dirty flag bits:
    // 0x001 - item.current
    // 0x002 - item.searchState.queryText
    // 0x004 - item.searchState.replaceFlag
    // 0x008 - item.getRightState()
    // 0x010 - item.searchState.replaceText
    // 0x020 - item.lifecycleHelper.get()
    // 0x040 - item.getLeftState()
    // 0x080 - item.searchState.findFlag
    // 0x200 - property 106 of item.lifecycleHelper.get()
    // 0x400 - rebind everything
    public long mDirtyFlags = -1L;

    public DiffViewBinding(View root) {
        // 21 slots: the RelativeLayout root at index 0, bound views at 1 to 11, and id-only views
        // at 12 to 20.
        this(root, ViewDataBinding.mapBindings(root, 21, null, sViewsWithIds));
    }

    /**
     * Views are passed to MainActivityBinding by fixed array index, so the argument order must
     * match the superclass constructor. Binding tags are cleared afterwards.
     */
    private DiffViewBinding(View root, Object[] bindings) {
        super(null, root, (AppBarLayout) bindings[12], (ImageButton) bindings[6], (ImageButton) bindings[7],
                (Button) bindings[10], (Button) bindings[11], (ImageButton) bindings[18],
                (TextDiffView) bindings[17], (DrawableClickTextInputEditText) bindings[9],
                (DrawableClickTextInputEditText) bindings[5], (LinearLayout) bindings[15],
                (DividerLinearLayout) bindings[8], (DividerLinearLayout) bindings[4], (LinearLayout) bindings[14],
                (RecyclerView) bindings[20], (Toolbar) bindings[13], (TextView) bindings[3],
                (TextView) bindings[2], (TextView) bindings[1]);
        this.diffCallback = new KindedListener(13, this);
        this.symbolCallback = new KindedHandler(11, this);
        this.navButton.setTag(null);
        this.menuButton.setTag(null);
        this.cancelButton.setTag(null);
        this.confirmButton.setTag(null);
        this.searchEdit.setTag(null);
        this.inputEdit.setTag(null);
        this.topPanel.setTag(null);
        this.bottomPanel.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.emptyView.setTag(null);
        setRootTag(root);
        // Each adapter's source id picks the branch in onItemClick: 1 finds previous, 2 finds
        // next, 3 replaces and 4 replaces all.
        prevClickListener = new ItemClickAdapter(this, 1);
        navClickListener = new ItemClickAdapter(this, 4);
        upClickListener = new ItemClickAdapter(this, 3);
        downClickListener = new ItemClickAdapter(this, 2);
        // invalidateAll comes last so the full rebind it schedules finds the adapters and
        // callbacks already assigned.
        invalidateAll();
    }
    @Override
    public final boolean hasPendingBindings() {
        // Any set bit reports pending work, including the -1 start value that the constructor
        // overwrites.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Overwrites all bits with 0x400. Every mask in executeBindings contains 0x400, so the next
     * bind refreshes every view and attaches the listeners again.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }
    /**
     * Slot numbers follow the updateRegistration calls in executeBindings: 0 lifecycleHelper
     * field, 1 query text, 2 replace flag, 3 right tab, 4 replace text, 5 the tab held in
     * lifecycleHelper, 6 left tab, 7 find flag. fieldId 0 means the whole object changed; other
     * ids are ignored except on slot 5.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemCurrent((ObservableField) object, fieldId);
            case 1 :
                return onChangeItemSearchText((ObservableField) object, fieldId);
            case 2 :
                return onChangeItemReplaceVisible((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeItemRight((DocumentTab) object, fieldId);
            case 4 :
                return onChangeItemReplaceText((ObservableField) object, fieldId);
            case 5 :
                return onChangeItemCurrentValue((DocumentTab) object, fieldId);
            case 6 :
                return onChangeItemLeft((DocumentTab) object, fieldId);
            case 7 :
                return onChangeItemSearchVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemSearchText(ObservableField ItemSearchText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemRight(DocumentTab ItemRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSearchVisible(ObservableBoolean ItemSearchVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemReplaceVisible(ObservableBoolean ItemReplaceVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * The current tab is the only observable also watched for one specific property. Id 106 sets
     * 0x200, which falls under the 0x721 mask, so notifying that property on the tab refreshes
     * only the title text.
     */
    private boolean onChangeItemCurrentValue(DocumentTab ItemCurrentValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        if (fieldId == 106) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemCurrent(ObservableField ItemCurrent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemLeft(DocumentTab ItemLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemReplaceText(ObservableField ItemReplaceText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and zeroing the flags under the lock lets changes that arrive mid-bind set
            // new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DiffViewModel item = mViewModel;
        // item.lifecycleHelper.get().getTitle()
        String itemCurrentTitle;
        // item.searchState.replaceFlag ? VISIBLE : GONE
        int replaceBarVisibility;
        // item.getRightState().uri.toUriString()
        String itemRightPath;
        // item.searchState.queryText.g
        String itemSearchText;
        // item.searchState.replaceText.g
        String itemReplaceText;
        // item.getLeftState().uri.toUriString()
        String itemLeftPath;
        // item.searchState.findFlag ? VISIBLE : GONE
        int searchBarVisibility;

        // 0x7ff spans every bit the handlers and invalidateAll can set. If none is present, all
        // values keep their defaults and no view is written.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Reads lifecycleHelper and the DocumentTab inside it and registers both, in slots 0
            // and 5. Swapping the tab or changing the tab itself then refreshes the title, which
            // comes from getDisplayName.
            if ((dirtyFlags & 0x721L) != 0) {
                ObservableField itemCurrent = (item != null) ? item.lifecycleHelper : null;
                updateRegistration(0, itemCurrent);
                DocumentTab itemCurrentG = (itemCurrent != null) ? (DocumentTab) itemCurrent.get() : null;
                updateRegistration(5, itemCurrentG);
                itemCurrentTitle = (itemCurrentG != null) ? itemCurrentG.getDisplayName() : null;
            } else {
                itemCurrentTitle = null;
            }
            // searchState is fetched once for the four sub-blocks. It is not observed itself; only
            // its fields are registered, in slots 1, 2, 4 and 7.
            if ((dirtyFlags & 0x596L) != 0) {
                FindReplaceState itemSearchState = (item != null) ? item.searchState : null;
                if ((dirtyFlags & 0x502L) != 0) {
                    ObservableField searchTextField = (itemSearchState != null) ? (ObservableField) itemSearchState.queryText : null;
                    updateRegistration(1, searchTextField);
                    itemSearchText = (searchTextField != null) ? (String) searchTextField.get() : null;
                } else {
                    itemSearchText = null;
                }
                if ((dirtyFlags & 0x504L) != 0) {
                    ObservableBoolean replaceVisibleField = (itemSearchState != null) ? (ObservableBoolean) itemSearchState.replaceFlag : null;
                    updateRegistration(2, replaceVisibleField);
                    boolean replaceVisible = (replaceVisibleField != null) ? replaceVisibleField.get() : false;
                    if (replaceVisible) {
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                    }
                    // 0 and 8 are View.VISIBLE and View.GONE. For example, a false replaceFlag
                    // gives 8 and topPanel is hidden.
                    replaceBarVisibility = replaceVisible ? 0 : 8;
                } else {
                    // The 0 default is never shown: topPanel visibility is written only under the
                    // same 0x504 mask that computes the real value.
                    replaceBarVisibility = 0;
                }
                if ((dirtyFlags & 0x510L) != 0) {
                    ObservableField replaceTextField = (itemSearchState != null) ? (ObservableField) itemSearchState.replaceText : null;
                    updateRegistration(4, replaceTextField);
                    itemReplaceText = (replaceTextField != null) ? (String) replaceTextField.get() : null;
                } else {
                    itemReplaceText = null;
                }
                if ((dirtyFlags & 0x580L) != 0) {
                    ObservableBoolean searchVisibleField = (itemSearchState != null) ? (ObservableBoolean) itemSearchState.findFlag : null;
                    updateRegistration(7, searchVisibleField);
                    boolean searchVisible = (searchVisibleField != null) ? searchVisibleField.get() : false;
                    if (searchVisible) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                    searchBarVisibility = searchVisible ? 0 : 8;
                } else {
                    searchBarVisibility = 0;
                }
            } else {
                itemSearchText = null;
                replaceBarVisibility = 0;
                itemReplaceText = null;
                searchBarVisibility = 0;
            }
            // Right and left tabs come from getter calls and are registered in slots 3 and 6. The
            // shown path is getPath of each tab's file, or null when the tab or its file is
            // missing.
            if ((dirtyFlags & 0x508L) != 0) {
                DocumentTab itemRightState = (item != null) ? item.getRightState() : null;
                updateRegistration(3, itemRightState);
                FilePath itemRightStateUri = (itemRightState != null) ? itemRightState.file : null;
                itemRightPath = (itemRightStateUri != null) ? itemRightStateUri.getPath() : null;
            } else {
                itemRightPath = null;
            }
            if ((dirtyFlags & 0x540L) != 0) {
                DocumentTab itemLeftState = (item != null) ? item.getLeftState() : null;
                updateRegistration(6, itemLeftState);
                FilePath itemLeftStateUri = (itemLeftState != null) ? itemLeftState.file : null;
                itemLeftPath = (itemLeftStateUri != null) ? itemLeftStateUri.getPath() : null;
            } else {
                itemLeftPath = null;
            }
        } else {
            searchBarVisibility = 0;
            replaceBarVisibility = 0;
            itemReplaceText = null;
            itemSearchText = null;
            itemRightPath = null;
            itemLeftPath = null;
            itemCurrentTitle = null;
        }
        // Click listeners and text watchers are attached only on a full rebind, never on ordinary
        // field changes.
        if ((dirtyFlags & 0x400L) != 0) {
            // Button to action, by each adapter's source id: navButton finds previous, menuButton
            // finds next, cancelButton replaces, confirmButton replaces all.
            this.navButton.setOnClickListener(this.prevClickListener);
            this.menuButton.setOnClickListener(this.downClickListener);
            this.cancelButton.setOnClickListener(this.upClickListener);
            this.confirmButton.setOnClickListener(this.navClickListener);
            TextViewBindingAdapter.setTextWatcher(this.searchEdit, diffCallback);
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, symbolCallback);
        }
        // Field to view: the replace text fills searchEdit, the query text fills inputEdit, the
        // replace flag shows topPanel and the find flag shows bottomPanel; keep this pairing when
        // editing the layout.
        if ((dirtyFlags & 0x510L) != 0) {
            TextViewBindingAdapter.setText(this.searchEdit, itemReplaceText);
        }
        if ((dirtyFlags & 0x502L) != 0) {
            TextViewBindingAdapter.setText(this.inputEdit, itemSearchText);
        }
        if ((dirtyFlags & 0x504L) != 0) {
            this.topPanel.setVisibility(replaceBarVisibility);
        }
        if ((dirtyFlags & 0x580L) != 0) {
            this.bottomPanel.setVisibility(searchBarVisibility);
        }
        // The right tab's path becomes the title, the left tab's path the subtitle, and the
        // current tab's display name goes into emptyView.
        if ((dirtyFlags & 0x508L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, itemRightPath);
        }
        if ((dirtyFlags & 0x540L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, itemLeftPath);
        }
        if ((dirtyFlags & 0x721L) != 0) {
            TextViewBindingAdapter.setText(this.emptyView, itemCurrentTitle);
        }
    }

    // Click on one of the search/replace buttons: binds the focused document to an edit view and runs the action.
    @Override
    public final void onItemClick(View view, int sourceId) {
        // Each branch runs the same three steps with a different searchState call. It gets a
        // ScintillaView from the model's d method, passing the diff view and the tab currently
        // held in lifecycleHelper, focuses it, then runs the action on it. Nothing happens when no
        // view model is bound, and unknown source ids are ignored.
        TextDiffView diffView = this.diffView;
        if (sourceId == 1) {
            DiffViewModel item = mViewModel;
            if (item != null) {
                ScintillaView editView = item.d(diffView, (DocumentTab) item.lifecycleHelper.get());
                editView.requestFocus();
                item.searchState.findPrevious(editView);
            }
        }
        else if (sourceId == 2) {
            DiffViewModel item = mViewModel;
            if (item != null) {
                ScintillaView editView = item.d(diffView, (DocumentTab) item.lifecycleHelper.get());
                editView.requestFocus();
                item.searchState.findNext(editView);
            }
        }
        else if (sourceId == 3) {
            DiffViewModel item = mViewModel;
            if (item != null) {
                ScintillaView editView = item.d(diffView, (DocumentTab) item.lifecycleHelper.get());
                editView.requestFocus();
                item.searchState.replace(editView);
            }
        }
        else if (sourceId == 4) {
            DiffViewModel item = mViewModel;
            if (item != null) {
                ScintillaView editView = item.d(diffView, (DocumentTab) item.lifecycleHelper.get());
                editView.requestFocus();
                item.searchState.replaceAll(editView);
            }
        }
    }
}
