/*
 * Binds an EditorViewModel to the editor screen. The current DocumentTab drives the editor's
 * document, a busy progress bar, a status line and the scroll position of a result list, while the
 * view model's find-and-replace state drives two input fields, two panel visibilities and focus.
 * Each observed object is registered in a numbered slot; its changes come back through
 * onFieldChange, which sets dirty bits, and executeBindings reads the bits to refresh only the
 * affected views. Four ItemClickAdapter instances route button clicks to onItemClick, which
 * forwards them to find-next, find-previous, replace or replace-all on the view model.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.dratenex.common.view.CheckableDividerRelativeLayout;
import com.dratenex.common.view.DividerLinearLayout;
import com.dratenex.common.view.DividerRecyclerView;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import com.dratenex.common.widget.MyRecyclerScroller;

import java.util.ArrayList;

import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;
import app.editor.ui.FindReplaceState;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import in.mfile.R;
import commons.text.SciEdit;
import commons.text.ScintillaView;

public final class FileBrowserBinding extends MainLayoutBinding2 implements ItemClickListener {

    /**
     * Maps a layout view id to its slot in the bindings array filled by ViewDataBinding.m. These ids have
     * no binding expressions, so their slots start at 14, after slots 0 to 13.
     */
    public static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.header, 14);
        viewIds.put(R.id.app_bar, 15);
        viewIds.put(R.id.toolbar, 16);
        viewIds.put(R.id.toolbar_content, 17);
        viewIds.put(R.id.subtitle_container, 18);
        viewIds.put(R.id.arrow_down, 19);
        viewIds.put(R.id.rl_container, 20);
        viewIds.put(R.id.btn_settings, 21);
        viewIds.put(R.id.sc_symbol, 22);
        viewIds.put(R.id.symbol, 23);
        viewIds.put(R.id.nav_view, 24);
        viewIds.put(R.id.ll_recent, 25);
        viewIds.put(R.id.scroller, 26);
        viewIds.put(R.id.hs_view, 27);
        viewIds.put(R.id.tree, 28);
        viewIds.put(R.id.cll_recent, 29);
        viewIds.put(R.id.btn_clean_recent, 30);
        viewIds.put(R.id.img_state, 31);
        viewIds.put(R.id.rv_recent, 32);
        viewIds.put(R.id.btn_open_files, 33);
    }

    /**
     * Installed as the text watcher of searchInput when the binding is fully invalidated.
     */
    public final ActionDispatcher2 selectListener;

    /**
     * Installed as the text watcher of replaceInput on full invalidation.
     */
    public final KindedCallback focusListener;

    /**
     * Bits: 0x1 items list, 0x2 text field, 0x4 query text, 0x8 replace flag, 0x10 replace text,
     * 0x20 current tab, 0x40 find flag, 0x100 tab property 106, 0x200 tab property 132, 0x400 full
     * invalidation; 0x80 appears in every mask that depends on viewModel.
     */
    public long dirtyFlags;

    /**
     * The adapter ids decide the action, not the field names: fourth (id 1) is find-next on
     * closeButton, first (id 2) find-previous on menuButton, second (id 3) replace on saveButton,
     * third (id 4) replace-all on okButton.
     */
    public final ItemClickAdapter firstClickListener;
    public final ItemClickAdapter secondClickListener;
    public final ItemClickAdapter thirdClickListener;
    public final ItemClickAdapter fourthClickListener;

    public FileBrowserBinding(View root) {
        // Fills a 34-slot array, which the private constructor casts slot by slot into the
        // superclass's view fields.
        this(root, ViewDataBinding.mapBindings(root, 34, null, viewIds));
    }

    private FileBrowserBinding(View root, Object[] bindings) {
        super(null, root, (AppBarLayout) bindings[15], (ImageButton) bindings[19], (Button) bindings[30],
                (ImageButton) bindings[6], (Button) bindings[33], (ImageButton) bindings[7], (Button) bindings[10],
                (Button) bindings[11], (ImageButton) bindings[21], (CheckableDividerRelativeLayout) bindings[29],
                (DrawerLayout) bindings[0], (SciEdit) bindings[3], (DrawableClickTextInputEditText) bindings[9],
                (DrawableClickTextInputEditText) bindings[5], (View) bindings[14], (LinearLayout) bindings[25],
                (DividerLinearLayout) bindings[8], (DividerLinearLayout) bindings[4], (NavigationView) bindings[24],
                (ProgressBar) bindings[12], (LinearLayout) bindings[20], (RecyclerView) bindings[32],
                (MyRecyclerScroller) bindings[26], (LinearLayout) bindings[18], (RecyclerView) bindings[23],
                (DividerRecyclerView) bindings[2], (Toolbar) bindings[16], (RelativeLayout) bindings[17],
                (RecyclerView) bindings[28], (TextView) bindings[1]);
        // Both watchers are built once here with kind ids 4 and 6 and hold this binding.
        this.selectListener = new ActionDispatcher2(4, this);
        this.focusListener = new KindedCallback(6, this);
        // The -1 is replaced at once by invalidateAll's 0x400, which every mask includes, so the
        // first pass binds every view and attaches the listeners.
        this.dirtyFlags = -1L;
        this.closeButton.setTag(null);
        this.menuButton.setTag(null);
        this.saveButton.setTag(null);
        this.okButton.setTag(null);
        this.drawerLayout.setTag(null);
        this.editor.setTag(null);
        this.searchInput.setTag(null);
        this.replaceInput.setTag(null);
        this.leftPanel.setTag(null);
        this.rightPanel.setTag(null);
        ((RelativeLayout) bindings[13]).setTag(null);
        this.progressBar.setTag(null);
        this.resultList.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        this.firstClickListener = new ItemClickAdapter(this, 2);
        this.secondClickListener = new ItemClickAdapter(this, 3);
        this.thirdClickListener = new ItemClickAdapter(this, 4);
        this.fourthClickListener = new ItemClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(View sourceView, int id) {
        // Each action passes the editor view to the find-replace state; a null viewModel makes the
        // click do nothing.
        SciEdit view0 = this.editor;

        switch(id) {
            case 1:
                {
                    EditorViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.findReplace.findNext(view0);
                    }
                    return;
                }
            case 2:
                {
                    EditorViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.findReplace.findPrevious(view0);
                    }
                    return;
                }
            case 3:
                {
                    EditorViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.findReplace.replace(view0);
                    }
                    return;
                }
            case 4:
                {
                    EditorViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.findReplace.replaceAll(view0);
                    }
                    return;
                }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock so bits set by changes during this pass survive for
        // the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        EditorViewModel viewModel = this.viewModel;
        DocumentTab values;
        int i1PosParent;
        String i7PathParent;
        boolean gprogress;
        String two0Text;
        int i3IsPopupWindowShowing;
        String dataShareText;
        boolean findShown;
        int i2RVisibility;

        if ((dirtyFlags & 0x7ffL) != 0L) {
            // Bits for the items list, the text field and the tab; the list is read only when one
            // of these is dirty.
            long listFlags = dirtyFlags & 0x4a3L;
            ArrayList postParent;
            if (listFlags != 0L) {
                // read viewModel.items
                postParent = viewModel != null ? viewModel.items : null;
                // Registers slot 0 with a list listener so edits to the items list set bit 0x1;
                // registering null drops the previous listener.
                updateRegistration(0, postParent, ViewDataBinding.CREATE_LIST_LISTENER);
            } else {
                postParent = null;
            }
            // Tab-dependent values are read when the list, the text field, the tab or either tab
            // property bit is dirty.
            if ((dirtyFlags & 0x7a3L) != 0L) {
                // read viewModel.pathData
                ObservableField pathViewEu = viewModel != null ? viewModel.text : null;
                updateRegistration(1, pathViewEu);
                // The field's current DocumentTab is itself registered in slot 5, so its own
                // property changes (ids 106 and 132) reach onFieldChange.
                values = pathViewEu != null ? (DocumentTab) pathViewEu.get() : null;
                updateRegistration(5, values);
                if (listFlags != 0L && postParent != null) {
                    // indexOf gives -1 when the tab is not in the list, which skips the scroll
                    // below; example: a tab at index 2 of the list scrolls position 2 into view.
                    i1PosParent = postParent.indexOf(values);
                } else {
                    // With no dirty list bit, or with a null list, the index falls back to 0, so a
                    // null list scrolls to the top.
                    i1PosParent = 0;
                }
                // The display name and busy flag are read only when their own masks hit; otherwise
                // they stay null and false.
                i7PathParent = (dirtyFlags & 0x5a2L) != 0L && values != null ? values.getDisplayName() : null;
                gprogress = (dirtyFlags & 0x6a2L) != 0L && values != null ? values.busy : false;
            } else {
                i1PosParent = 0;
                gprogress = false;
                i7PathParent = null;
                values = null;
            }
            // A null viewModel gives a null find-replace state, so both texts become null and both
            // flags false, which makes both panels GONE.
            if ((dirtyFlags & 0x4dcL) != 0L) {
                // read viewModel.searchController
                FindReplaceState mfindXs = viewModel != null ? viewModel.findReplace : null;
                if ((dirtyFlags & 0x484L) != 0L) {
                    // Each find-replace property gets its own slot, 2 to 4 and 6, so a change to
                    // one refreshes only its dependent views.
                    ObservableField lmfindXs = mfindXs != null ? (ObservableField) mfindXs.queryText : null;
                    updateRegistration(2, lmfindXs);
                    two0Text = lmfindXs != null ? (String) lmfindXs.get() : null;
                } else {
                    two0Text = null;
                }
                long replaceFlags = dirtyFlags & 0x488L;
                if (replaceFlags != 0L) {
                    ObservableBoolean lmfindXs = mfindXs != null ? (ObservableBoolean) mfindXs.replaceFlag : null;
                    updateRegistration(3, lmfindXs);
                    boolean itemStateSelectedMe = lmfindXs != null ? lmfindXs.get() : false;
                    if (replaceFlags != 0L) {
                        dirtyFlags |= itemStateSelectedMe ? 0x1000L : 0x800L;
                    }
                    // 0 and 8 are View.VISIBLE and View.GONE: the replace flag shows or removes
                    // the left panel.
                    i3IsPopupWindowShowing = itemStateSelectedMe ? 0 : 8;
                } else {
                    i3IsPopupWindowShowing = 0;
                }
                if ((dirtyFlags & 0x490L) != 0L) {
                    ObservableField lmfindXs = mfindXs != null ? (ObservableField) mfindXs.replaceText : null;
                    updateRegistration(4, lmfindXs);
                    dataShareText = lmfindXs != null ? (String) lmfindXs.get() : null;
                } else {
                    dataShareText = null;
                }
                long findFlags = dirtyFlags & 0x4c0L;
                if (findFlags != 0L) {
                    ObservableBoolean lmfindXs = mfindXs != null ? (ObservableBoolean) mfindXs.findFlag : null;
                    updateRegistration(6, lmfindXs);
                    findShown = lmfindXs != null ? lmfindXs.get() : false;
                    if (findFlags != 0L) {
                        dirtyFlags |= findShown ? 0x4000L : 0x2000L;
                    }
                    // The find flag likewise maps to VISIBLE or GONE for the right panel.
                    i2RVisibility = findShown ? 0 : 8;
                } else {
                    findShown = false;
                    i2RVisibility = 0;
                }
            } else {
                findShown = false;
                i3IsPopupWindowShowing = 0;
                i2RVisibility = 0;
                two0Text = null;
                dataShareText = null;
            }
        } else {
            findShown = false;
            i1PosParent = 0;
            gprogress = false;
            i3IsPopupWindowShowing = 0;
            i2RVisibility = 0;
            i7PathParent = null;
            values = null;
            two0Text = null;
            dataShareText = null;
        }
        // Only a full invalidation reattaches click listeners and text watchers; they depend on no
        // data.
        if ((dirtyFlags & 0x400L) != 0L) {
            this.closeButton.setOnClickListener(this.fourthClickListener);
            this.menuButton.setOnClickListener(this.firstClickListener);
            this.saveButton.setOnClickListener(this.secondClickListener);
            this.okButton.setOnClickListener(this.thirdClickListener);
            TextViewBindingAdapter.setTextWatcher(this.searchInput, this.selectListener);
            TextViewBindingAdapter.setTextWatcher(this.replaceInput, this.focusListener);
        }
        // Focus follows the find flag: when hidden, focus returns to the editor; when shown, it
        // moves to replaceInput.
        if ((dirtyFlags & 0x4c0L) != 0L) {
            if (!findShown) {
                this.editor.requestFocus();
            }
            if (findShown) {
                this.replaceInput.requestFocus();
            }
            this.rightPanel.setVisibility(i2RVisibility);
        }
        if ((dirtyFlags & 0x4a2L) != 0L) {
            ScintillaView textView = this.editor;
            // A null tab, or a tab without a document, leaves the editor's current document in
            // place; otherwise the document is set, the tab applies its language to the editor,
            // and undo collection is switched on.
            if (values != null && values.getDocument() != null) {
                textView.setDocument(values.getDocument());
                values.applyLanguage(textView);
                textView.setUndoCollection(true);
            }
        }
        if ((dirtyFlags & 0x490L) != 0L) {
            TextViewBindingAdapter.setText(this.searchInput, dataShareText);
        }
        if ((dirtyFlags & 0x484L) != 0L) {
            TextViewBindingAdapter.setText(this.replaceInput, two0Text);
        }
        if ((dirtyFlags & 0x488L) != 0L) {
            this.leftPanel.setVisibility(i3IsPopupWindowShowing);
        }
        if ((dirtyFlags & 0x6a2L) != 0L) {
            // Busy shows the bar and spins it indeterminately; not busy hides it with GONE and
            // stops the indeterminate mode.
            if (gprogress) {
                this.progressBar.setVisibility(0);
                this.progressBar.setIndeterminate(true);
            }
            else {
                this.progressBar.setVisibility(8);
                this.progressBar.setIndeterminate(false);
            }
        }
        if ((dirtyFlags & 0x4a3L) != 0L) {
            if (i1PosParent != (-1)) {
                androidx.recyclerview.widget.RecyclerView.LayoutManager getTextEdit = this.resultList.getLayoutManager();
                // A RecyclerView with no layout manager yet is not scrolled.
                if (getTextEdit != null) {
                    getTextEdit.scrollToPosition(i1PosParent);
                }
            }
        }
        if ((dirtyFlags & 0x5a2L) != 0L) {
            TextViewBindingAdapter.setText(this.statusText, i7PathParent);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including 0x400 after invalidateAll, means a rebind is pending.
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs; dropping other pending bits loses nothing, since 0x400
            // alone triggers every mask.
            dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
                // fieldId 0 is the whole-object change sent by observable fields and lists; each
                // slot maps it to its own bit.
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    return true;
                }
                break;
            case 1:
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x2L;
                    }
                    return true;
                }
                break;
            case 2:
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x4L;
                    }
                    return true;
                }
                break;
            case 3:
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x8L;
                    }
                    return true;
                }
                break;
            case 4:
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x10L;
                    }
                    return true;
                }
                break;
            case 5:
                if (fieldId == 0) {
                    synchronized (this) {
                        // Bit 0x20 hits the document, status, progress and scroll masks, so a
                        // whole-tab change refreshes all four.
                        dirtyFlags |= 0x20L;
                    }
                    return true;
                }
                // Slot 5 is the DocumentTab, which also reports single properties: 106 feeds the
                // display-name mask and 132 the busy mask.
                if (fieldId == 106) {
                    synchronized (this) {
                        dirtyFlags |= 0x100L;
                    }
                    return true;
                }
                if (fieldId == 132) {
                    synchronized (this) {
                        dirtyFlags |= 0x200L;
                    }
                    return true;
                }
                break;
            case 6:
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x40L;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
