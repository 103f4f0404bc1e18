/*
 * Binds a DiffTextViewModel to a diff screen with a find and replace bar: two text inputs, two
 * dividers, four buttons and five text views passed to the parent MainActivityBinding2.
 * executeBindings reads the current DocumentTab, the FindReplaceState observables and the left and
 * right tabs. It registers each of them as local fields 0 to 7 through updateRegistration and
 * writes only the views whose dirty-bit masks match. Later changes in those observables arrive in
 * onFieldChange, which sets the matching bit so the next pass refreshes just the affected views.
 * Button clicks arrive in onItemClick, which runs one search or replace action on the
 * ScintillaView taken from the view model.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.KindedDelegate;
import diff.ui.DiffTextViewModel;
import app.editor.ui.DocumentTab;
import app.editor.ui.FindReplaceState;
import app.files.TextEncoding;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import app.vfs.FilePath;
import app.adapter.CodeTextWatcher;


import com.google.android.material.appbar.AppBarLayout;
import com.dratenex.common.view.DividerLinearLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import commons.text.ScintillaView;
import commons.text.TextDiffView;

import in.mfile.R;

public final class DiffViewBinding2 extends MainActivityBinding2 implements ItemClickListener
{
    /**
     * The four ItemClickAdapter fields carry the ints that onItemClick switches on: back 1, next
     * 2, settings 3, close 4.
     */
    public final ItemClickAdapter backClickListener;
    /**
     * Installed as the text watcher of inputA rather than on a button; saveClickListener likewise
     * watches inputB.
     */
    public final KindedDelegate cancelClickListener;
    public final ItemClickAdapter closeClickListener;
    /**
     * Bit 1<<n marks local field n (0 to 7); 0x200, 0x400 and 0x800 mark three DocumentTab
     * properties, and 0x1000 is the full-rebind bit from invalidateAll.
     */
    public long dirtyFlags;
    public final ItemClickAdapter nextClickListener;
    public final CodeTextWatcher saveClickListener;
    public final ItemClickAdapter settingsClickListener;
    public static final SparseIntArray viewIds = new SparseIntArray();
    
    public DiffViewBinding2(final View view) {
        // mapBindings fills a 23-slot array; slot 0 is the root CoordinatorLayout, and slots 14 to
        // 22 come from viewIds.
        this(view, ViewDataBinding.mapBindings(view, 23, null, DiffViewBinding2.viewIds));
    }
    
    private DiffViewBinding2(final View view, final Object[] array) {
        super(null, view, (AppBarLayout)array[14], (ImageButton)array[8], (ImageButton)array[9], (Button)array[12], (Button)array[13], (ImageButton)array[20], (TextDiffView)array[19], (DrawableClickTextInputEditText)array[11], (DrawableClickTextInputEditText)array[7], (LinearLayout)array[17], (DividerLinearLayout)array[10], (DividerLinearLayout)array[6], (RecyclerView)array[22], (Toolbar)array[15], (TextView)array[5], (TextView)array[4], (TextView)array[2], (TextView)array[3], (TextView)array[1]);
        this.cancelClickListener = new KindedDelegate(4, this);
        this.saveClickListener = new CodeTextWatcher(5, this);
        // Overwritten by invalidateAll, which leaves only 0x1000.
        this.dirtyFlags = -1L;
        this.backButton.setTag(null);
        this.menuButton.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.inputA.setTag(null);
        this.inputB.setTag(null);
        this.topDivider.setTag(null);
        this.bottomDivider.setTag(null);
        ((CoordinatorLayout)array[0]).setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.infoView.setTag(null);
        this.statusView.setTag(null);
        this.footerView.setTag(null);
        this.setRootTag(view);
        // The click adapters are in place before invalidateAll requests the first full rebind,
        // which puts them on the buttons.
        this.settingsClickListener = new ItemClickAdapter(this, 3);
        this.closeClickListener = new ItemClickAdapter(this, 4);
        this.backClickListener = new ItemClickAdapter(this, 1);
        this.nextClickListener = new ItemClickAdapter(this, 2);
        this.invalidateAll();
    }
    
    @Override
    public final void onItemClick(final View view, final int argument) {
        final TextDiffView diffView = this.diffView;
        // Each case focuses the ScintillaView that viewModel.d returns for diffView and the
        // current tab, then runs one FindReplaceState action on it: 1 findPrevious, 2 findNext, 3
        // replace, 4 replaceAll. With no view model, or with any other argument, nothing happens.
        switch (argument) {
            case 3: {
                final DiffTextViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    final ScintillaView bindEdit = viewModel.d(diffView, (DocumentTab)viewModel.lifecycleHelper.get());
                    bindEdit.requestFocus();
                    viewModel.searchState.replace(bindEdit);
                    break;
                }
                break;
            }
            case 2: {
                final DiffTextViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    final ScintillaView bindEdit2 = viewModel.d(diffView, (DocumentTab)viewModel.lifecycleHelper.get());
                    bindEdit2.requestFocus();
                    viewModel.searchState.findNext(bindEdit2);
                    break;
                }
                break;
            }
            case 4: {
                final DiffTextViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    final ScintillaView bindEdit3 = viewModel.d(diffView, (DocumentTab)viewModel.lifecycleHelper.get());
                    bindEdit3.requestFocus();
                    viewModel.searchState.replaceAll(bindEdit3);
                    break;
                }
                break;
            }
            case 1: {
                final DiffTextViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    final ScintillaView bindEdit4 = viewModel.d(diffView, (DocumentTab)viewModel.lifecycleHelper.get());
                    bindEdit4.requestFocus();
                    viewModel.searchState.findPrevious(bindEdit4);
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        // Each case handles property id 0 of one local field by setting bit 1<<n; for example,
        // field 3, the right tab, sets 0x8. Field 5, the DocumentTab, also maps property 106 to
        // 0x200 (footer display name), 14 to 0x400 (encoding text) and 93 to 0x800 (language
        // text). Unmatched ids break out and return false.
        switch (n) {
            case 7: {
                if (n2 != 0) {
                    break;
                }
                synchronized (this) {
                    this.dirtyFlags |= 0x80L;
                    return true;
                }
            }
            case 6: {
                if (n2 != 0) {
                    break;
                }
                synchronized (this) {
                    this.dirtyFlags |= 0x40L;
                    return true;
                }
            }
            case 5: {
                if (n2 != 0) {
                    if (n2 == 106) {
                        synchronized (this) {
                            this.dirtyFlags |= 0x200L;
                            return true;
                        }
                    }
                    if (n2 == 14) {
                        synchronized (this) {
                            this.dirtyFlags |= 0x400L;
                            return true;
                        }
                    }
                    if (n2 != 93) {
                        break;
                    }
                    synchronized (this) {
                        this.dirtyFlags |= 0x800L;
                        return true;
                    }
                }
                else {
                    synchronized (this) {
                        this.dirtyFlags |= 0x20L;
                        return true;
                    }
                }
            }
            case 4: {
                if (n2 != 0) {
                    break;
                }
                synchronized (this) {
                    this.dirtyFlags |= 0x10L;
                    return true;
                }
            }
            case 3: {
                if (n2 != 0) {
                    break;
                }
                synchronized (this) {
                    this.dirtyFlags |= 0x8L;
                    return true;
                }
            }
            case 2: {
                if (n2 != 0) {
                    break;
                }
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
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
            case 0: {
                if (n2 != 0) {
                    break;
                }
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copied and cleared under the lock so that bits set while this pass runs wait for the
        // next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // A null view model leaves every text null and both dividers hidden, because the
        // visibility flags then read as false.
        final DiffTextViewModel viewModel = this.viewModel;
        String s;
        String s2;
        String s3;
        String s4;
        String s5;
        String s6;
        String str;
        int visibility;
        int visibility2;
        // For instance, onFieldChange(5, 14) sets only 0x400: 0x1F21 and 0x1521 match, so the
        // encoding is read, the other masks miss, and the final blocks update only infoView.
        if ((dirtyFlags & 0x1FFFL) != 0x0L) {
            if ((dirtyFlags & 0x1F21L) != 0x0L) {
                ObservableField tabHolder;
                if (viewModel != null) {
                    tabHolder = viewModel.lifecycleHelper;
                }
                else {
                    tabHolder = null;
                }
                // Registering the holder as field 0 before reading it means a different tab in
                // lifecycleHelper sets 0x1, which every tab-derived mask includes.
                this.updateRegistration(0, tabHolder);
                DocumentTab documentTab;
                if (tabHolder != null) {
                    documentTab = (DocumentTab)tabHolder.get();
                }
                else {
                    documentTab = null;
                }
                // The tab itself becomes field 5; passing null when no tab is held drops the
                // earlier registration.
                this.updateRegistration(5, documentTab);
                if ((dirtyFlags & 0x1921L) != 0x0L && documentTab != null) {
                    s = documentTab.language;
                }
                else {
                    s = null;
                }
                if ((dirtyFlags & 0x1521L) != 0x0L) {
                    TextEncoding encoding;
                    if (documentTab != null) {
                        encoding = documentTab.encoding;
                        // A tab with no encoding shows the UTF8 entry's charsetName; with no tab
                        // the info text is null.
                        if (encoding == null) {
                            encoding = TextEncoding.UTF8;
                        }
                    }
                    else {
                        encoding = null;
                    }
                    if (encoding != null) {
                        str = encoding.charsetName;
                    }
                    else {
                        str = null;
                    }
                }
                else {
                    str = null;
                }
                if ((dirtyFlags & 0x1321L) != 0x0L && documentTab != null) {
                    s2 = documentTab.getDisplayName();
                }
                else {
                    s2 = null;
                }
            }
            else {
                s = null;
                str = null;
                s2 = null;
            }
            // 0x1196 is the union of the four search-state masks below, so it fails only when none
            // of those views need updating.
            if ((dirtyFlags & 0x1196L) != 0x0L) {
                FindReplaceState searchState;
                if (viewModel != null) {
                    searchState = viewModel.searchState;
                }
                else {
                    searchState = null;
                }
                if ((dirtyFlags & 0x1102L) != 0x0L) {
                    ObservableField searchText;
                    if (searchState != null) {
                        searchText = (ObservableField)searchState.queryText;
                    }
                    else {
                        searchText = null;
                    }
                    // queryText is field 1, and its value ends up in inputB.
                    this.updateRegistration(1, searchText);
                    if (searchText != null) {
                        s3 = (String)searchText.get();
                    }
                    else {
                        s3 = null;
                    }
                }
                else {
                    s3 = null;
                }
                final long searchChanged = dirtyFlags & 0x1104L;
                if (searchChanged != 0x0L) {
                    ObservableBoolean searchVisible;
                    if (searchState != null) {
                        searchVisible = (ObservableBoolean)searchState.findFlag;
                    }
                    else {
                        searchVisible = null;
                    }
                    // findFlag is field 2; topDivider is shown (0, VISIBLE) when the flag is true
                    // and hidden (8, GONE) when it is false or absent.
                    this.updateRegistration(2, searchVisible);
                    boolean visible;
                    if (searchVisible != null) {
                        visible = searchVisible.get();
                    }
                    else {
                        visible = false;
                    }
                    if (searchChanged != 0x0L) {
                        dirtyFlags |= visible ? 0x4000L : 0x2000L;
                    }
                    if (!visible) {
                        visibility = 8;
                    }
                    else {
                        visibility = 0;
                    }
                }
                else {
                    // This default of 0 is never applied, because the topDivider block checks the
                    // same mask.
                    visibility = 0;
                }
                if ((dirtyFlags & 0x1110L) != 0x0L) {
                    ObservableField replaceText;
                    if (searchState != null) {
                        replaceText = (ObservableField)searchState.replaceText;
                    }
                    else {
                        replaceText = null;
                    }
                    // replaceText is field 4, and its value ends up in inputA.
                    this.updateRegistration(4, replaceText);
                    if (replaceText != null) {
                        s4 = (String)replaceText.get();
                    }
                    else {
                        s4 = null;
                    }
                }
                else {
                    s4 = null;
                }
                final long replaceChanged = dirtyFlags & 0x1180L;
                if (replaceChanged != 0x0L) {
                    ObservableBoolean replaceVisible;
                    if (searchState != null) {
                        replaceVisible = (ObservableBoolean)searchState.replaceFlag;
                    }
                    else {
                        replaceVisible = null;
                    }
                    // replaceFlag is field 7 and drives bottomDivider the same way findFlag drives
                    // topDivider.
                    this.updateRegistration(7, replaceVisible);
                    boolean visible2;
                    if (replaceVisible != null) {
                        visible2 = replaceVisible.get();
                    }
                    else {
                        visible2 = false;
                    }
                    if (replaceChanged != 0x0L) {
                        dirtyFlags |= visible2 ? 0x10000L : 0x8000L;
                    }
                    visibility2 = visible2 ? 0 : 8;
                }
                else {
                    visibility2 = 0;
                }
            }
            else {
                s3 = null;
                visibility = 0;
                s4 = null;
                visibility2 = 0;
            }
            // The right tab is field 3; its file path becomes the titleView text, or null when the
            // tab or its file is missing.
            if ((dirtyFlags & 0x1108L) != 0x0L) {
                DocumentTab rightState;
                if (viewModel != null) {
                    rightState = viewModel.getRightState();
                }
                else {
                    rightState = null;
                }
                this.updateRegistration(3, rightState);
                FilePath h;
                if (rightState != null) {
                    h = rightState.file;
                }
                else {
                    h = null;
                }
                if (h != null) {
                    s5 = h.getPath();
                }
                else {
                    s5 = null;
                }
            }
            else {
                s5 = null;
            }
            // The left tab is field 6, and its path goes to subtitleView under the same null
            // rules.
            if ((dirtyFlags & 0x1140L) != 0x0L) {
                DocumentTab leftState;
                if (viewModel != null) {
                    leftState = viewModel.getLeftState();
                }
                else {
                    leftState = null;
                }
                this.updateRegistration(6, leftState);
                FilePath h2;
                if (leftState != null) {
                    h2 = leftState.file;
                }
                else {
                    h2 = null;
                }
                if (h2 != null) {
                    s6 = h2.getPath();
                }
                else {
                    s6 = null;
                }
            }
            else {
                s6 = null;
            }
        }
        else {
            // With none of the 0x1FFF bits set no view is touched, so these defaults are never
            // written.
            visibility2 = 0;
            visibility = 0;
            s4 = null;
            s6 = null;
            s5 = null;
            s3 = null;
            str = null;
            s = null;
            s2 = null;
        }
        // Listeners and text watchers are set only on a full rebind, since onFieldChange never
        // sets 0x1000.
        if ((dirtyFlags & 0x1000L) != 0x0L) {
            this.backButton.setOnClickListener(this.backClickListener);
            this.menuButton.setOnClickListener(this.nextClickListener);
            this.leftButton.setOnClickListener(this.settingsClickListener);
            this.rightButton.setOnClickListener(this.closeClickListener);
            TextViewBindingAdapter.setTextWatcher(this.inputA, this.cancelClickListener);
            TextViewBindingAdapter.setTextWatcher(this.inputB, this.saveClickListener);
        }
        // Each setter runs only when its own mask matched, so a partial pass leaves the other
        // views as they were.
        if ((dirtyFlags & 0x1110L) != 0x0L) {
            TextViewBindingAdapter.setText(this.inputA, s4);
        }
        if ((dirtyFlags & 0x1102L) != 0x0L) {
            TextViewBindingAdapter.setText(this.inputB, s3);
        }
        if ((dirtyFlags & 0x1104L) != 0x0L) {
            this.topDivider.setVisibility(visibility);
        }
        if ((dirtyFlags & 0x1180L) != 0x0L) {
            this.bottomDivider.setVisibility(visibility2);
        }
        if ((dirtyFlags & 0x1108L) != 0x0L) {
            TextViewBindingAdapter.setText(this.titleView, s5);
        }
        if ((dirtyFlags & 0x1140L) != 0x0L) {
            TextViewBindingAdapter.setText(this.subtitleView, s6);
        }
        if ((dirtyFlags & 0x1521L) != 0x0L) {
            TextViewBindingAdapter.setText(this.infoView, str);
        }
        if ((dirtyFlags & 0x1921L) != 0x0L) {
            TextViewBindingAdapter.setText(this.statusView, s);
        }
        if ((dirtyFlags & 0x1321L) != 0x0L) {
            TextViewBindingAdapter.setText(this.footerView, s2);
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
            // Assigns rather than ORs; every view mask contains 0x1000, so the next pass rewrites
            // everything regardless of pending bits.
            this.dirtyFlags = 4096L;
        }
        this.requestRebind();
    }
    
    static {
        // Slots 14, 15, 17, 19, 20 and 22 are passed to the parent constructor; the other mapped
        // slots are not.
        viewIds.put(R.id.app_bar, 14);
        viewIds.put(R.id.toolbar, 15);
        viewIds.put(R.id.subtitle_container, 16);
        viewIds.put(R.id.ll_container, 17);
        viewIds.put(R.id.diff_file_header, 18);
        viewIds.put(R.id.diffView, 19);
        viewIds.put(R.id.btn_settings, 20);
        viewIds.put(R.id.sc_symbol, 21);
        viewIds.put(R.id.symbol, 22);
    }
}
