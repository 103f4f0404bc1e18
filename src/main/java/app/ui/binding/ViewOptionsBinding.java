/*
 * Binds a CompressionSettings object to a view-options panel. Two checkboxes follow its sorted and
 * encrypted flags, four sort buttons follow its level, and four view-mode buttons follow its
 * target. Each observed property sets its own bit in mDirtyFlags, invalidateAll sets 0x800, and
 * executeBindings takes and clears the bits under the lock and writes only the controls whose mask
 * matches. A full rebind also attaches ten change listeners. A whole-object change or a full
 * rebind points one shared click listener at the current settings for all eight buttons.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.KindedClickListener;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.archive.CompressionSettings;
import app.archive.ViewMode;

import com.dratenex.common.view.CheckableIndictorImageButton;


import app.ui.util2.FileDescriptors;

public final class ViewOptionsBinding extends ViewDataBinding {
    public final AppCompatCheckBox hiddenFilesCheck;

    public final CheckableIndictorImageButton sortByDateButton;

    public final CheckableIndictorImageButton sortByNameButton;

    public final CheckableIndictorImageButton sortBySizeButton;

    public final CheckableIndictorImageButton sortByTypeButton;

    public final CheckableIndictorImageButton detailsViewButton;

    public final CheckableIndictorImageButton gridViewButton;

    public final CheckableIndictorImageButton gridSmallViewButton;

    public final CheckableIndictorImageButton simpleViewButton;

    /**
     * The bound settings object; when it is null, the next rebind unchecks every dirty control and
     * removes the buttons' click listener.
     */
    public CompressionSettings viewState;

    /**
     * Created lazily with kind 8 and reused across rebinds, its g field pointed at the current
     * settings.
     */
    public KindedClickListener clickListener;

    public final AppCompatCheckBox sortReverseCheck;

    public final CheckedChangeListener hiddenFilesListener;

    public final ToggleClickListener sortReverseListener;

    public final ToggleClickListener2 sortByDateListener;

    public final ModeUpdateRunnable sortByNameListener;

    public final ToggleCallback sortBySizeListener;

    /**
     * Attached to sortByTypeButton, not to the hidden-files checkbox; the other four listeners
     * ending in 2 go to the details, grid, small-grid and simple-view buttons, in that order.
     */
    public final CheckedChangeListener hiddenFilesListener2;

    public final ToggleClickListener sortReverseListener2;

    public final ToggleClickListener2 sortByDateListener2;

    public final ModeUpdateRunnable sortByNameListener2;

    public final ToggleCallback sortBySizeListener2;

    /**
     * Starts fully set; the constructor's invalidateAll narrows it to 0x800.
     */
    public long mDirtyFlags = -1L;

    public ViewOptionsBinding(View root) {
        // Eleven bound views: index 0 is the ScrollView root, 1 to 4 are the grid, small-grid,
        // details and simple buttons, 5 to 8 are the name, date, size and type sort buttons, 9 is
        // the sort-reverse checkbox and 10 the hidden-files checkbox.
        this(root, mapBindings(root, 11, null, null));
    }

    private ViewOptionsBinding(View root, Object[] bindings) {
        super(null, root, 1);
        this.hiddenFilesCheck = (AppCompatCheckBox) bindings[10];
        this.sortReverseCheck = (AppCompatCheckBox) bindings[9];
        this.sortByDateButton = (CheckableIndictorImageButton) bindings[6];
        this.sortByNameButton = (CheckableIndictorImageButton) bindings[5];
        this.sortBySizeButton = (CheckableIndictorImageButton) bindings[7];
        this.sortByTypeButton = (CheckableIndictorImageButton) bindings[8];
        this.detailsViewButton = (CheckableIndictorImageButton) bindings[3];
        this.gridViewButton = (CheckableIndictorImageButton) bindings[1];
        this.gridSmallViewButton = (CheckableIndictorImageButton) bindings[2];
        this.simpleViewButton = (CheckableIndictorImageButton) bindings[4];
        // Each of the five listener classes is built twice, with modes 0 and 1; ToggleCallback
        // gets mode 1 for the size button and mode 0 for the simple-view button.
        this.hiddenFilesListener = new CheckedChangeListener(this, 0);
        this.sortReverseListener = new ToggleClickListener(this, 0);
        this.sortByDateListener = new ToggleClickListener2(this, 0);
        this.sortByNameListener = new ModeUpdateRunnable(this, 0);
        this.sortBySizeListener = new ToggleCallback(this, 1);
        this.hiddenFilesListener2 = new CheckedChangeListener(this, 1);
        this.sortReverseListener2 = new ToggleClickListener(this, 1);
        this.sortByDateListener2 = new ToggleClickListener2(this, 1);
        this.sortByNameListener2 = new ModeUpdateRunnable(this, 1);
        this.sortBySizeListener2 = new ToggleCallback(this, 0);
        this.mDirtyFlags = -1L;
        this.hiddenFilesCheck.setTag(null);
        this.sortReverseCheck.setTag(null);
        ScrollView scrollView1 = (ScrollView) bindings[0];
        scrollView1.setTag(null);
        this.sortByDateButton.setTag(null);
        this.sortByNameButton.setTag(null);
        this.sortBySizeButton.setTag(null);
        this.sortByTypeButton.setTag(null);
        this.detailsViewButton.setTag(null);
        this.gridViewButton.setTag(null);
        this.gridSmallViewButton.setTag(null);
        this.simpleViewButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        CompressionSettings viewState = this.viewState;
        boolean viewStateSimpleMode = false;
        boolean viewStateSortByName;
        boolean viewStateSortBySize;
        boolean viewStateSorted;
        boolean viewStateSortByType;
        boolean viewStateSortByDate;
        boolean viewStateGridMode;
        boolean viewStateGridSmallMode;
        boolean viewStateDetailsMode;
        boolean viewStateSortReverse;
        KindedClickListener clickListenerImpl;
        // Bit map from onChangeViewSetting: 0x1 whole object, 0x2 grid, 0x4 small grid, 0x8
        // details, 0x10 simple, 0x20 name, 0x40 date, 0x80 size, 0x100 type, 0x200
        // sortReverseCheck, 0x400 hiddenFilesCheck, 0x800 full rebind. Each control's mask is its
        // own bit plus 0x1 and 0x800; for example, 0x841 is the date button's mask.
        if ((dirtyFlags & 0xFFFL) != 0L) {
            // sortBy 1 is name, 3 size, 5 date and 7 type; any other value leaves all four sort
            // buttons unchecked.
            viewStateSortByName = (dirtyFlags & 0x821L) != 0L && viewState != null && viewState.level == 1;
            // Each sort button is refreshed from a different field id, so a change of level
            // reaches all four buttons only if the settings object notifies fields 38, 36, 39 and
            // 37, or field 0.
            viewStateSortBySize = (dirtyFlags & 0x881L) != 0L && viewState != null && viewState.level == 3;
            // hiddenFilesCheck shows viewState.sorted, and sortReverseCheck below shows
            // viewState.encrypted; with no settings object, both read false.
            viewStateSorted = (dirtyFlags & 0xC01L) != 0L && viewState != null ? viewState.sorted : false;
            viewStateSortByType = (dirtyFlags & 0x901L) != 0L && viewState != null && viewState.level == 7;
            // Example: a notice for field 36 gives dirtyFlags 0x40; only the date mask 0x841
            // matches, so only sortByDateButton is rechecked, against level == 5.
            viewStateSortByDate = (dirtyFlags & 0x841L) != 0L && viewState != null && viewState.level == 5;
            // The four view-mode flags compare target with four different ViewMode constants, so
            // at most one of them is true.
            viewStateGridMode = (dirtyFlags & 0x803L) != 0L && viewState != null && viewState.target == ViewMode.GRID;
            viewStateGridSmallMode = (dirtyFlags & 0x805L) != 0L && viewState != null
                    && viewState.target == ViewMode.GRID_SMALL;
            viewStateDetailsMode = (dirtyFlags & 0x809L) != 0L && viewState != null
                    && viewState.target == ViewMode.DETAILS;
            viewStateSortReverse = (dirtyFlags & 0xA01L) != 0L && viewState != null ? viewState.encrypted : false;
            if ((dirtyFlags & 0x811L) != 0L && viewState != null && viewState.target == ViewMode.SIMPLE) {
                viewStateSimpleMode = true;
            }
            // The shared click listener follows the settings only on a whole-object change or a
            // full rebind; single-property notices leave it as it is.
            if ((dirtyFlags & 0x801L) != 0L && viewState != null) {
                clickListenerImpl = clickListener;
                if (clickListenerImpl == null) {
                    clickListenerImpl = new KindedClickListener(8);
                    clickListener = clickListenerImpl;
                }
                clickListenerImpl.g = viewState;
            } else {
                clickListenerImpl = null;
            }
        } else {
            // With no dirty bits, none of the writes below runs, so these defaults are never
            // applied.
            viewStateSimpleMode = false;
            viewStateSortBySize = false;
            viewStateSortByName = false;
            viewStateSorted = false;
            viewStateSortByType = false;
            viewStateSortByDate = false;
            viewStateGridMode = false;
            viewStateGridSmallMode = false;
            viewStateDetailsMode = false;
            viewStateSortReverse = false;
            clickListenerImpl = null;
        }
        if ((dirtyFlags & 0xC01L) != 0L)
            CompoundButtonBindingAdapter.setChecked(this.hiddenFilesCheck, viewStateSorted);
        // listeners are attached only on the first full rebind
        if ((dirtyFlags & 0x800L) != 0L) {
            // The two checkboxes get their listeners through
            // CompoundButtonBindingAdapter.setListeners, and the eight buttons through
            // FileDescriptors.setOnCheckedChangeHandler.
            CompoundButtonBindingAdapter.setListeners(this.hiddenFilesCheck, this.hiddenFilesListener);
            CompoundButtonBindingAdapter.setListeners(this.sortReverseCheck, this.sortReverseListener);
            FileDescriptors.setOnCheckedChangeHandler(this.sortByDateButton, this.sortByDateListener);
            FileDescriptors.setOnCheckedChangeHandler(this.sortByNameButton, this.sortByNameListener);
            FileDescriptors.setOnCheckedChangeHandler(this.sortBySizeButton, this.sortBySizeListener);
            FileDescriptors.setOnCheckedChangeHandler(this.sortByTypeButton, this.hiddenFilesListener2);
            FileDescriptors.setOnCheckedChangeHandler(this.detailsViewButton, this.sortReverseListener2);
            FileDescriptors.setOnCheckedChangeHandler(this.gridViewButton, this.sortByDateListener2);
            FileDescriptors.setOnCheckedChangeHandler(this.gridSmallViewButton, this.sortByNameListener2);
            FileDescriptors.setOnCheckedChangeHandler(this.simpleViewButton, this.sortBySizeListener2);
        }
        if ((dirtyFlags & 0xA01L) != 0L)
            CompoundButtonBindingAdapter.setChecked(this.sortReverseCheck, viewStateSortReverse);
        // Only the eight buttons share the click listener; the checkboxes get none.
        if ((dirtyFlags & 0x801L) != 0L) {
            this.sortByDateButton.setOnClickListener(clickListenerImpl);
            this.sortByNameButton.setOnClickListener(clickListenerImpl);
            this.sortBySizeButton.setOnClickListener(clickListenerImpl);
            this.sortByTypeButton.setOnClickListener(clickListenerImpl);
            this.detailsViewButton.setOnClickListener(clickListenerImpl);
            this.gridViewButton.setOnClickListener(clickListenerImpl);
            this.gridSmallViewButton.setOnClickListener(clickListenerImpl);
            this.simpleViewButton.setOnClickListener(clickListenerImpl);
        }
        // Buttons are rechecked through FileDescriptors.setCheckedIfChanged, each gated by the
        // same mask that computed its value.
        if ((dirtyFlags & 0x841L) != 0)
            FileDescriptors.setCheckedIfChanged(this.sortByDateButton, viewStateSortByDate);
        if ((dirtyFlags & 0x821L) != 0)
            FileDescriptors.setCheckedIfChanged(this.sortByNameButton, viewStateSortByName);
        if ((dirtyFlags & 0x881L) != 0)
            FileDescriptors.setCheckedIfChanged(this.sortBySizeButton, viewStateSortBySize);
        if ((dirtyFlags & 0x901L) != 0)
            FileDescriptors.setCheckedIfChanged(this.sortByTypeButton, viewStateSortByType);
        if ((dirtyFlags & 0x809L) != 0)
            FileDescriptors.setCheckedIfChanged(this.detailsViewButton, viewStateDetailsMode);
        if ((dirtyFlags & 0x803L) != 0L)
            FileDescriptors.setCheckedIfChanged(this.gridViewButton, viewStateGridMode);
        if ((dirtyFlags & 0x805L) != 0L)
            FileDescriptors.setCheckedIfChanged(this.gridSmallViewButton, viewStateGridSmallMode);
        if ((dirtyFlags & 0x811L) != 0)
            FileDescriptors.setCheckedIfChanged(this.simpleViewButton, viewStateSimpleMode);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x800 is in every mask, so the next rebind refreshes all ten controls, and it is the
            // only case that attaches the change listeners.
            this.mDirtyFlags = 2048L;
        }
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Slot 0, the settings object, is the only observed field; other slots return false.
        switch (localFieldId) {
            default:
                return false;
            case 0:
                return onChangeViewSetting((CompressionSettings) object, fieldId);
        }
    }

    // each observed property of the view settings marks its own dirty bit
    private boolean onChangeViewSetting(CompressionSettings viewSetting, int fieldId) {
        // Field id 0 marks every control dirty through 0x1, which is in each mask, but does not
        // reattach the listeners.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (fieldId == 65) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
                return true;
            }
        }
        if (fieldId == 66) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
                return true;
            }
        }
        if (fieldId == 31) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
                return true;
            }
        }
        if (fieldId == 157) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        if (fieldId == 38) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
                return true;
            }
        }
        if (fieldId == 36) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
                return true;
            }
        }
        if (fieldId == 39) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
                return true;
            }
        }
        if (fieldId == 37) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
                return true;
            }
        }
        if (fieldId == 141) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
                return true;
            }
        }
        if (fieldId == 114) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
                return true;
            }
        }
        // Unlisted field ids return false, so those notices do not trigger a rebind.
        return false;
    }
}
