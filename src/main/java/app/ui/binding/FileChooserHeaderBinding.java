/*
 * Keeps the file-chooser header and list views in step with a StorageViewModel through Android
 * data binding. The constructors look up the views, clear their binding tags and call
 * invalidateAll, which sets the full-rebind bit and schedules executeBindings. Each observable
 * field of the view model is registered under its own local id, and a change to it comes back
 * through onFieldChange, which sets one dirty bit and asks for a rebind. executeBindings then
 * takes and clears the dirty bits under the lock, recomputes only the values whose bits are set,
 * and writes only those views.
 */
package app.ui.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.actions.KindedCallback;
import app.storage.StorageViewModel;

import com.dratenex.common.view.DividerLinearLayout;
import com.dratenex.common.widget.MyRefreshLayout;

import app.vfs.FilePath;

import in.mfile.R;

import mao.fastscroll.FastScrollRecyclerView;



public final class FileChooserHeaderBinding extends FileChooserBinding {
    /**
     * Each layout id maps to the array slot where mapBindings stores that view; slots 0 to 6 are
     * not in the map and hold the views whose tags the private constructor clears.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Set as pathEdit's text watcher only on passes where bit 64 is set.
     */
    public final KindedCallback pathEditListener = new KindedCallback(15, this);
    /**
     * Dirty bits: 1 currentPath, 2 pathLabel, 4 sortOrder, 8 sortDirection, 16 titleLabel, 64 full
     * rebind; every mask in executeBindings also includes 32 along with 64. Starting at -1 keeps
     * hasPendingBindings true until invalidateAll narrows it to 64.
     */
    public long dirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.ll_header2, 7);
        viewIdMap.put(R.id.rl_header2, 8);
        viewIdMap.put(R.id.arrow_down, 9);
        viewIdMap.put(R.id.btn_action_add_storage, 10);
        viewIdMap.put(R.id.refresh_layout, 11);
        viewIdMap.put(R.id.rv_file_chooser, 12);
        viewIdMap.put(R.id.ll_name, 13);
        viewIdMap.put(R.id.tv_name, 14);
    }

    public FileChooserHeaderBinding(View view) {
        // mapBindings walks the view tree once and fills a 15-slot array, placing id-matched views
        // at the indexes given in viewIdMap.
        this(view, ViewDataBinding.mapBindings(view, 15, null, viewIdMap));
    }

    private FileChooserHeaderBinding(View view, Object[] bindings) {
        // Passes the found views in the superclass's parameter order; these slot numbers must
        // agree with viewIdMap and the layout, or a cast fails or the wrong view is bound.
        super(null, view, (ImageButton) bindings[10], (EditText) bindings[4], (TextView) bindings[1], (TextView) bindings[2], (LinearLayout) bindings[5], (DividerLinearLayout) bindings[7], (MyRefreshLayout) bindings[11], (RelativeLayout) bindings[8], (RelativeLayout) bindings[3], (FastScrollRecyclerView) bindings[12], (TextView) bindings[6]);
        // Clears the tags that marked these views for lookup, now that they are held in fields.
        this.pathEdit.setTag((Object) null);
        this.titleView.setTag((Object) null);
        this.subtitleView.setTag((Object) null);
        this.headerLayout.setTag((Object) null);
        ((RelativeLayout) bindings[0]).setTag((Object) null);
        this.emptyLayout.setTag((Object) null);
        this.nameView.setTag((Object) null);
        // Marks the root view so the binding can be found from it later.
        setRootTag(view);
        // Sets bit 64 and schedules the first executeBindings, which fills every view from the
        // current viewModel.
        invalidateAll();
    }

    @Override // databinding.ViewDataBinding
    public final void executeBindings() {
        long dirty;
        String currentPathText;
        String pathLabel;
        String rootPath;
        String titleLabel;
        int emptyVisibility;
        int headerVisibility;
        // Copying and resetting under the lock means a change that lands while this pass runs sets
        // a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once per pass; a null model makes every holder null, so texts become null and both
        // visibilities become 8 (GONE).
        StorageViewModel storageViewModel = this.viewModel;
        // 127 covers bits 1 to 64; when none is set every value keeps its default, and since each
        // view write below uses the same mask as its value, no view changes.
        if ((dirty & 127) != 0) {
            if ((dirty & 97) != 0) {
                ObservableField currentPathHolder;
                if (storageViewModel != null) {
                    currentPathHolder = storageViewModel.currentPath;
                } else {
                    currentPathHolder = null;
                }
                // Registers for change notices on the current holder under local id 0, so a new
                // holder or model moves the listener; onFieldChange maps id 0 back to bit 1.
                updateRegistration(0, currentPathHolder);
                FilePath filePath;
                if (currentPathHolder != null) {
                    filePath = (FilePath) currentPathHolder.get();
                } else {
                    filePath = null;
                }
                if (filePath != null) {
                    // subtitleView shows this path string; a null model, holder or value all give
                    // null text.
                    currentPathText = filePath.getPath();
                } else {
                    currentPathText = null;
                }
            } else {
                currentPathText = null;
            }
            if ((dirty & 98) != 0) {
                ObservableField pathLabelHolder;
                if (storageViewModel != null) {
                    pathLabelHolder = storageViewModel.pathLabel;
                } else {
                    pathLabelHolder = null;
                }
                updateRegistration(1, pathLabelHolder);
                if (pathLabelHolder != null) {
                    pathLabel = (String) pathLabelHolder.get();
                } else {
                    pathLabel = null;
                }
            } else {
                pathLabel = null;
            }
            // Example: sortOrder flips to true, onChangeSortOrder sets bit 4, dirty & 100 is 4,
            // the value is read and emptyLayout gets 0 (VISIBLE); false gives 8 (GONE).
            long sortOrderDirty = dirty & 100;
            if (sortOrderDirty != 0) {
                ObservableBoolean sortOrder;
                if (storageViewModel != null) {
                    sortOrder = storageViewModel.sortOrder;
                } else {
                    sortOrder = null;
                }
                updateRegistration(2, sortOrder);
                boolean sortOrderValue;
                if (sortOrder != null) {
                    sortOrderValue = sortOrder.get();
                } else {
                    sortOrderValue = false;
                }
                if (sortOrderDirty != 0) {
                    if (sortOrderValue) {
                        dirty |= 256;
                    } else {
                        dirty |= 128;
                    }
                }
                if (sortOrderValue) {
                    emptyVisibility = 0;
                } else {
                    emptyVisibility = 8;
                }
            } else {
                emptyVisibility = 0;
            }
            // Same pattern for sortDirection under local id 3, bit 8, mask 104; its value drives
            // headerLayout's visibility.
            long sortDirectionDirty = dirty & 104;
            if (sortDirectionDirty != 0) {
                ObservableBoolean sortDirection;
                if (storageViewModel != null) {
                    sortDirection = storageViewModel.sortDirection;
                } else {
                    sortDirection = null;
                }
                updateRegistration(3, sortDirection);
                boolean sortDirectionValue;
                if (sortDirection != null) {
                    sortDirectionValue = sortDirection.get();
                } else {
                    sortDirectionValue = false;
                }
                if (sortDirectionDirty != 0) {
                    if (sortDirectionValue) {
                        dirty |= 1024;
                    } else {
                        dirty |= 512;
                    }
                }
                if (sortDirectionValue) {
                    headerVisibility = 0;
                } else {
                    headerVisibility = 8;
                }
            } else {
                headerVisibility = 0;
            }
            // rootPath is a plain field, not observable, so it is read only when bit 32 or 64 is
            // set; a later change shows only after such a rebind.
            if ((dirty & 96) != 0 && storageViewModel != null) {
                rootPath = storageViewModel.rootPath;
            } else {
                rootPath = null;
            }
            // titleLabel, local id 4, bit 16; its text goes into pathEdit, not titleView.
            if ((dirty & 112) != 0) {
                ObservableField titleLabelHolder;
                if (storageViewModel != null) {
                    titleLabelHolder = storageViewModel.titleLabel;
                } else {
                    titleLabelHolder = null;
                }
                updateRegistration(4, titleLabelHolder);
                if (titleLabelHolder != null) {
                    titleLabel = (String) titleLabelHolder.get();
                } else {
                    titleLabel = null;
                }
            } else {
                titleLabel = null;
            }
        } else {
            // Defaults for a pass with no relevant bits; none reaches a view, because every write
            // below is masked.
            titleLabel = null;
            headerVisibility = 0;
            emptyVisibility = 0;
            currentPathText = null;
            rootPath = null;
            pathLabel = null;
        }
        if ((dirty & 112) != 0) {
            TextViewBindingAdapter.setText(this.pathEdit, titleLabel);
        }
        if ((dirty & 64) != 0) {
            // Field changes set only bits 1 to 16, so this runs on the first pass and after each
            // invalidateAll.
            TextViewBindingAdapter.setTextWatcher(this.pathEdit, this.pathEditListener);
        }
        if ((dirty & 96) != 0) {
            // titleView shows rootPath.
            TextViewBindingAdapter.setText(this.titleView, rootPath);
        }
        if ((dirty & 97) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, currentPathText);
        }
        if ((dirty & 104) != 0) {
            this.headerLayout.setVisibility(headerVisibility);
        }
        if ((dirty & 100) != 0) {
            this.emptyLayout.setVisibility(emptyVisibility);
        }
        if ((dirty & 98) != 0) {
            // nameView shows pathLabel.
            TextViewBindingAdapter.setText(this.nameView, pathLabel);
        }
    }

    @Override // databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True before the first pass and after any change not yet bound; false right after a
            // pass that saw no new change.
            return this.dirtyFlags != 0;
        }
    }

    @Override // databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 64 rather than adding to them; 64 is in every mask, so
            // the next pass recomputes and rewrites every view anyway.
            this.dirtyFlags = 64L;
        }
        // Schedules a later executeBindings rather than running it now.
        requestRebind();
    }

    @Override // databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        // Local ids match the updateRegistration calls: 0 currentPath, 1 pathLabel, 2 sortOrder, 3
        // sortDirection, 4 titleLabel; any other id is ignored.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    if (localFieldId != 3) {
                        if (localFieldId != 4) {
                            return false;
                        }
                        return onChangeTitleLabel((ObservableField) obj, fieldId);
                    }
                    return onChangeSortDirection((ObservableBoolean) obj, fieldId);
                }
                return onChangeSortOrder((ObservableBoolean) obj, fieldId);
            }
            return onChangePathLabel((ObservableField) obj, fieldId);
        }
        return onChangeCurrentPath((ObservableField) obj, fieldId);
    }

    private boolean onChangeCurrentPath(ObservableField archiveHolder, int fieldId) {
        // Only fieldId 0, the whole-value notice that ObservableField.set sends, marks bit 1;
        // returning true makes the base request a rebind. The four handlers below do the same for
        // bits 2, 4, 8 and 16.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePathLabel(ObservableField archiveHolder, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSortOrder(ObservableBoolean booleanItemModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSortDirection(ObservableBoolean booleanItemModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitleLabel(ObservableField archiveHolder, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }
}
