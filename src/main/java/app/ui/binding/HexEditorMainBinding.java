/*
 * Binds the hex editor screen: it shows the current document's display name and piece count in the
 * toolbar texts, and feeds the view model and its search state into two included header bindings.
 * The view model's current ObservableField is observed in slot 1 and the document it holds in slot
 * 0, so switching documents or changing document properties re-runs executeBindings. The dirty
 * bits are 1 for the document, 2 for the holder, 4 for the check-box row, 8 for the editor
 * binding, 32 and 64 for document properties 106 and 12, and 128 for full invalidation. Each pass
 * also flushes both included bindings.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dratenex.common.widget.MyDrawerLayout;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;

import app.archive2.ExtractCallback;
import in.mfile.R;

public final class HexEditorMainBinding extends MainLayoutBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long mDirtyFlags;

    static {
        // Fourteen binding slots: the views at slots 3 and 4 contain includes whose bindings land
        // at slots 5 and 6.
        INCLUDES = new ViewDataBinding.IncludedLayouts(14);
        INCLUDES.setIncludes(3, new String[]{"hex_editor_main"}, new int[]{5}, new int[]{R.layout.hex_editor_main});
        INCLUDES.setIncludes(4, new String[]{"hex_drawer_start"}, new int[]{6}, new int[]{R.layout.hex_drawer_start});
        // Views with ids but no expressions get fixed slots 7 to 13.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.app_bar, 7);
        VIEWS_WITH_IDS.put(R.id.toolbar, 8);
        VIEWS_WITH_IDS.put(R.id.toolbar_content, 9);
        VIEWS_WITH_IDS.put(R.id.arrow_down, 10);
        VIEWS_WITH_IDS.put(R.id.nv_hex_end, 11);
        VIEWS_WITH_IDS.put(R.id.tab_layout, 12);
        VIEWS_WITH_IDS.put(R.id.vp_templates, 13);
    }

    public HexEditorMainBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 14, HexEditorMainBinding.INCLUDES, HexEditorMainBinding.VIEWS_WITH_IDS));
    }

    private HexEditorMainBinding(View view, Object[] os) {
        // The array positions decide which view or included binding each superclass field
        // receives.
        super(null, view, (AppBarLayout) os[7], (MyDrawerLayout) os[3], (HexEditorBinding) os[5], (CheckBoxRowBinding) os[6], (NavigationView) os[11], (NavigationView) os[4], (TabLayout) os[12], (Toolbar) os[8], (RelativeLayout) os[9], (TextView) os[2], (TextView) os[1], (ViewPager2) os[13]);
        this.mDirtyFlags = -1;
        ImageButton arrowDown = (ImageButton) os[10];
        this.drawer.setTag(null);
        if (this.leftNavHeader != null) {
            this.leftNavHeader.containingBinding = this;
        }
        if (this.rightNavHeader != null) {
            this.rightNavHeader.containingBinding = this;
        }
        ((CoordinatorLayout) os[0]).setTag(null);
        this.rightNavView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        // invalidateAll replaces the initial all-ones flags with 128 and also invalidates both
        // headers.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long j;
        String path;
        String size;
        ExtractCallback searchState = null;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HexEditViewModel hexEditViewModel = this.viewModel;
        // Mask 243 covers every bit except 4 and 8, so a check-box-row or editor-binding change on
        // its own skips this computation.
        if ((243 & j) != 0) {
            // The search state is read only when bit 128 or bit 16 is set, which is the same mask
            // that pushes it into the right header below.
            if ((144 & j) != 0 && hexEditViewModel != null) {
                searchState = hexEditViewModel.searchState;
            }
            ObservableField archiveHolder = hexEditViewModel != null ? hexEditViewModel.current : null;
            // Registering again on each pass moves the slot-1 listener to the view model's current
            // holder; a null holder drops the listener.
            updateRegistration(1, archiveHolder);
            HexDocument document;
            if (archiveHolder != null) {
                document = (HexDocument) archiveHolder.get();
            } else {
                document = null;
            }
            // The document comes from the holder after the holder's registration, and slot 0 then
            // follows it. Replacing the document in the holder flags bit 2, and the next pass
            // listens to the new document.
            updateRegistration(0, document);
            // Mask 179 leaves out bit 64, so the display name is refreshed on a document, holder
            // or property-106 change but not on a property-12 change.
            if (!((179 & j) == 0 || document == null)) {
                path = document.getDisplayName();
            } else {
                path = null;
            }
            // Mask 211 leaves out bit 32, so the size text follows property 12 but not property
            // 106. Example: data with 3 pieces gives "Size: 3", null data gives an empty string,
            // and no document gives null.
            if (((211 & j) == 0 || document == null)) {
                size = null;
            } else if (document.data != null) {
                size = "Size: " + document.data.pieces.length;
            } else {
                size = "";
            }
        } else {
            size = null;
            path = null;
        }
        // The headers receive new values only on full invalidation or bit 16; each is marked dirty
        // and asked to rebind.
        if ((j & 144) != 0) {
            // Push the view model and search state into the included layouts and mark them dirty
            HexEditFooterBinding footerBinding = (HexEditFooterBinding) this.leftNavHeader;
            footerBinding.viewModel = hexEditViewModel;
            synchronized (footerBinding) {
                footerBinding.mDirtyFlags |= 64;
            }
            footerBinding.notifyPropertyChanged(184);
            footerBinding.requestRebind();
            HexInputTextWithTypeBinding searchBinding = (HexInputTextWithTypeBinding) this.rightNavHeader;
            searchBinding.model = searchState;
            synchronized (searchBinding) {
                searchBinding.mDirtyFlags |= 32;
            }
            searchBinding.notifyPropertyChanged(184);
            searchBinding.requestRebind();
        }
        if ((211 & j) != 0) {
            // titleText shows the size string and subtitleText shows the display name.
            TextViewBindingAdapter.setText(this.titleText, size);
        }
        if ((j & 179) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, path);
        }
        // Both headers are flushed on every pass, even when this binding had no dirty bits for
        // them, so their own pending changes are applied together with the outer layout.
        this.leftNavHeader.executePendingBindings();
        this.rightNavHeader.executePendingBindings();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The outer binding also reports pending work while either header still has some.
        if (this.leftNavHeader.hasPendingBindings() || this.rightNavHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 128;
        }
        // The included headers are invalidated too, so one full rebind covers the whole screen.
        this.leftNavHeader.invalidateAll();
        this.rightNavHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int index, int i, Object obj) {
        // Slot 0 is the document, 1 the holder, 2 the check-box row and 3 the editor binding.
        // Property 0 marks the whole object, and document properties 106 and 12 get their own bits
        // so only the affected text is redone. Anything else returns false.
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index == 3) {
                        HexEditorBinding hexEditorBinding = (HexEditorBinding) obj;
                        if (i == 0) {
                            synchronized (this) {
                                this.mDirtyFlags = 8 | this.mDirtyFlags;
                            }
                            return true;
                        }
                    }
                } else {
                    CheckBoxRowBinding checkBoxRowBinding = (CheckBoxRowBinding) obj;
                    if (i == 0) {
                        synchronized (this) {
                            this.mDirtyFlags = 4 | this.mDirtyFlags;
                        }
                        return true;
                    }
                }
            } else {
                ObservableField archiveHolder = (ObservableField) obj;
                if (i == 0) {
                    synchronized (this) {
                        this.mDirtyFlags = 2 | this.mDirtyFlags;
                    }
                    return true;
                }
            }
        } else {
            HexDocument hexDocument = (HexDocument) obj;
            if (i == 0) {
                synchronized (this) {
                    this.mDirtyFlags = 1 | this.mDirtyFlags;
                }
                return true;
            } else if (i == 106) {
                synchronized (this) {
                    this.mDirtyFlags = 32 | this.mDirtyFlags;
                }
                return true;
            } else if (i == 12) {
                synchronized (this) {
                    this.mDirtyFlags = 64 | this.mDirtyFlags;
                }
                return true;
            }
        }
        return false;
    }
}
