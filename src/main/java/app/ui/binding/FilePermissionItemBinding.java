/*
 * Binds a permission editing panel to an AppFilterOptions model. Twelve check boxes each mirror
 * one bit of currentMask, and two spinners pick owner and group names. A text field shows the mask
 * in octal, and another shows Os.getPermStr of it, alongside show-user and show-system boxes and a
 * run button driven by sortMode. onFieldChange turns each property change id into its own dirty
 * bit. executeBindings reads only the model values whose own bit, bit 0x1 (a whole-model change)
 * or bit 0x100000 (a full rebind) is set, and it attaches the edit listeners only on a full
 * rebind.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import com.dd.CircularProgressButton;
import com.dratenex.common.widget.VerticalHorizontalScrollView2;

import app.archive.AppFilterOptions;
import app.util2.ViewUtils;
import fmtool.system.Os;

import java.util.ArrayList;

public final class FilePermissionItemBinding extends ViewDataBinding {
    /**
     * Bit 0x1 is a change of the whole model, and bits 0x2 through 0x80000 each belong to one
     * property. Bit 0x100000 requests a full rebind. Every update mask below combines its own bit
     * with 0x1 and 0x100000.
     */
    public long dirtyFlags;
    public AppFilterOptions viewModel;
    public final CircularProgressButton runButton;
    public final AppCompatCheckBox showUserBox;
    public final AppCompatCheckBox showSystemBox;
    public final AppCompatCheckBox groupReadBox;
    public final AppCompatCheckBox otherReadBox;
    public final AppCompatCheckBox ownerReadBox;
    public final AppCompatCheckBox setGidBox;
    public final AppCompatCheckBox setUidBox;
    public final AppCompatCheckBox stickyBox;
    public final AppCompatCheckBox groupWriteBox;
    public final AppCompatCheckBox otherWriteBox;
    public final AppCompatCheckBox ownerWriteBox;
    public final AppCompatCheckBox groupExecBox;
    public final AppCompatCheckBox otherExecBox;
    public final AppCompatCheckBox ownerExecBox;
    public final AppCompatSpinner ownerSpinner;
    public final AppCompatSpinner groupSpinner;
    public final EditText modeText;
    public final TextView permissionText;
    /**
     * Listeners that report user edits; each is built with this binding and a small id. They are
     * final, so the same instances are attached again on every full rebind.
     */
    public final SwitchChangeListener showUserListener;
    public final CheckBoxChangeListener showSystemListener;
    public final OptionChangeListener groupReadListener;
    public final CheckBoxSyncListener otherReadListener;
    public final OptionChangeListener2 ownerReadListener;
    public final SwitchChangeListener setGidListener;
    public final CheckBoxChangeListener setUidListener;
    public final OptionChangeListener stickyListener;
    public final CheckBoxSyncListener groupWriteListener;
    public final OptionChangeListener otherWriteListener;
    public final CheckBoxSyncListener ownerWriteListener;
    public final OptionChangeListener2 groupExecListener;
    public final SwitchChangeListener otherExecListener;
    public final CheckBoxChangeListener ownerExecListener;
    public final OptionChangeListener ownerSpinnerListener;
    public final CheckBoxSyncListener groupSpinnerListener;
    public final OptionChangeListener2 modeTextListener;

    public FilePermissionItemBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 20, null, null));
    }

    private FilePermissionItemBinding(View root, Object[] bindings) {
        // The 1 is the number of local observable fields; field 0 is the model, which is the only
        // id onFieldChange accepts.
        super(null, root, 1);
        this.showUserListener = new SwitchChangeListener(this, 1);
        this.showSystemListener = new CheckBoxChangeListener(this, 1);
        this.groupReadListener = new OptionChangeListener(this, 2);
        this.otherReadListener = new CheckBoxSyncListener(this, 2);
        this.ownerReadListener = new OptionChangeListener2(this, 2);
        this.setGidListener = new SwitchChangeListener(this, 2);
        this.setUidListener = new CheckBoxChangeListener(this, 2);
        this.stickyListener = new OptionChangeListener(this, 3);
        this.groupWriteListener = new CheckBoxSyncListener(this, 3);
        this.otherWriteListener = new OptionChangeListener(this, 0);
        this.ownerWriteListener = new CheckBoxSyncListener(this, 0);
        this.groupExecListener = new OptionChangeListener2(this, 0);
        this.otherExecListener = new SwitchChangeListener(this, 0);
        this.ownerExecListener = new CheckBoxChangeListener(this, 0);
        this.ownerSpinnerListener = new OptionChangeListener(this, 1);
        this.groupSpinnerListener = new CheckBoxSyncListener(this, 1);
        this.modeTextListener = new OptionChangeListener2(this, 1);
        this.dirtyFlags = -1L;
        // The layout has 20 slots. Slot 0 is the scroll view root, 1–3 the owner boxes, 4 the
        // group spinner, 5–7 the group boxes, 8 the owner spinner and 9–11 the other boxes. Slots
        // 12–16 are the show and special-bit boxes, 17 the run button, 18 the mode text and 19 the
        // permission text.
        this.runButton = (CircularProgressButton) bindings[17];
        this.runButton.setTag(null);
        this.showUserBox = (AppCompatCheckBox) bindings[13];
        this.showUserBox.setTag(null);
        this.showSystemBox = (AppCompatCheckBox) bindings[12];
        this.showSystemBox.setTag(null);
        this.groupReadBox = (AppCompatCheckBox) bindings[5];
        this.groupReadBox.setTag(null);
        this.otherReadBox = (AppCompatCheckBox) bindings[9];
        this.otherReadBox.setTag(null);
        this.ownerReadBox = (AppCompatCheckBox) bindings[1];
        this.ownerReadBox.setTag(null);
        this.setGidBox = (AppCompatCheckBox) bindings[15];
        this.setGidBox.setTag(null);
        this.setUidBox = (AppCompatCheckBox) bindings[14];
        this.setUidBox.setTag(null);
        this.stickyBox = (AppCompatCheckBox) bindings[16];
        this.stickyBox.setTag(null);
        this.groupWriteBox = (AppCompatCheckBox) bindings[6];
        this.groupWriteBox.setTag(null);
        this.otherWriteBox = (AppCompatCheckBox) bindings[10];
        this.otherWriteBox.setTag(null);
        this.ownerWriteBox = (AppCompatCheckBox) bindings[2];
        this.ownerWriteBox.setTag(null);
        this.groupExecBox = (AppCompatCheckBox) bindings[7];
        this.groupExecBox.setTag(null);
        this.otherExecBox = (AppCompatCheckBox) bindings[11];
        this.otherExecBox.setTag(null);
        this.ownerExecBox = (AppCompatCheckBox) bindings[3];
        this.ownerExecBox.setTag(null);
        ((VerticalHorizontalScrollView2) bindings[0]).setTag(null);
        this.ownerSpinner = (AppCompatSpinner) bindings[8];
        this.ownerSpinner.setTag(null);
        this.groupSpinner = (AppCompatSpinner) bindings[4];
        this.groupSpinner.setTag(null);
        this.modeText = (EditText) bindings[18];
        this.modeText.setTag(null);
        this.permissionText = (TextView) bindings[19];
        this.permissionText.setTag(null);
        setRootTag(root);
        // invalidateAll overwrites the -1 with 0x100000, which every mask below contains, so the
        // first pass sets every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        // Like the values below, sortMode keeps its default of 0 unless the model is present and
        // its bit is set.
        int sortMode = 0;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so bits marked while this pass runs
            // are kept for the next one.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // With a null model every value keeps its default: boxes unchecked, texts and spinner
        // items null, spinners disabled and sortMode 0.
        AppFilterOptions viewModel = this.viewModel;
        boolean otherReadBoxIsChecked = false;
        boolean showUserBoxIsChecked = false;
        boolean ownerReadBoxIsChecked = false;
        boolean groupExecBoxIsChecked = false;
        boolean otherExecBoxIsChecked = false;
        String groupSpinnerSelectedItemVal = null;
        boolean otherWriteBoxIsChecked = false;
        boolean ownerWriteBoxIsChecked = false;
        boolean setGidBoxIsChecked = false;
        boolean groupReadBoxIsChecked = false;
        boolean showSystemBoxIsChecked = false;
        String modeTextDirty = null;
        CharSequence permissionTextDirty = null;
        boolean ownerExecBoxIsChecked = false;
        boolean stickyBoxIsChecked = false;
        boolean groupWriteBoxIsChecked = false;
        boolean setUidBoxIsChecked = false;
        ArrayList ownerSpinnerDataDirty = null;
        String ownerSpinnerSelectedItemVal = null;
        boolean spinnerAndModeText = false;
        // 0x1FFFFF covers all 21 bits, so any pending change enters the read phase.
        if ((0x1FFFFFL & dirty) != 0L) {
            if ((dirty & 0x100201L) != 0L && viewModel != null) {
                // Each box tests one standard Unix mode bit. For the owner these are 0400 (256)
                // read, 0200 write and 0100 exec; group and other use 040, 020, 010 and 04, 02,
                // 01. The special bits are 04000 setuid, 02000 setgid and 01000 sticky. Example:
                // currentMask 04755 checks setUid, all three owner boxes, and the read and exec
                // boxes for group and other.
                otherReadBoxIsChecked = (viewModel.currentMask & 4) == 4;
            }
            if ((dirty & 0x102001L) != 0L && viewModel != null) {
                showUserBoxIsChecked = viewModel.showUser;
            }
            if ((dirty & 0x100003L) != 0L && viewModel != null) {
                ownerReadBoxIsChecked = (viewModel.currentMask & 256) == 256;
            }
            if ((dirty & 0x100081L) != 0L && viewModel != null) {
                groupExecBoxIsChecked = (viewModel.currentMask & 8) == 8;
            }
            if ((dirty & 0x100801L) != 0L && viewModel != null) {
                otherExecBoxIsChecked = (viewModel.currentMask & 1) == 1;
            }
            if ((dirty & 0x100011L) != 0L && viewModel != null) {
                // The group spinner's selection is the name uidNames gives for currentFlags; when
                // that lookup yields null, "unknown" is shown instead.
                String sv = (String) viewModel.uidNames.get(viewModel.currentFlags);
                groupSpinnerSelectedItemVal = sv == null ? "unknown" : sv;
            }
            if ((dirty & 0x100401L) != 0L && viewModel != null) {
                otherWriteBoxIsChecked = (viewModel.currentMask & 2) == 2;
            }
            if ((dirty & 0x100005L) != 0L && viewModel != null) {
                ownerWriteBoxIsChecked = (viewModel.currentMask & 128) == 128;
            }
            if ((dirty & 0x108001L) != 0L && viewModel != null) {
                setGidBoxIsChecked = (viewModel.currentMask & 1024) == 1024;
            }
            if ((dirty & 0x100021L) != 0L && viewModel != null) {
                groupReadBoxIsChecked = (viewModel.currentMask & 32) == 32;
            }
            if ((dirty & 0x101001L) != 0L && viewModel != null) {
                showSystemBoxIsChecked = viewModel.showSystem;
            }
            if ((dirty & 0x140001L) != 0L && viewModel != null) {
                // Keeps the low 12 bits (4095 is octal 7777) and prints four octal digits.
                // Example: a mask of 2541 gives "4755", and 493 gives "0755".
                modeTextDirty = String.format("%04o", Integer.valueOf(viewModel.currentMask & 4095));
            }
            if ((dirty & 0x120001L) != 0L && viewModel != null) {
                // sortMode is read only for the run button, under its own bit 0x20000 (change id
                // 6).
                sortMode = viewModel.sortMode;
            }
            if ((dirty & 0x100009L) != 0L && viewModel != null) {
                ownerExecBoxIsChecked = (viewModel.currentMask & 64) == 64;
            }
            if ((dirty & 0x110001L) != 0L && viewModel != null) {
                stickyBoxIsChecked = (viewModel.currentMask & 512) == 512;
            }
            if ((dirty & 0x100041L) != 0L && viewModel != null) {
                groupWriteBoxIsChecked = (viewModel.currentMask & 16) == 16;
            }
            if ((dirty & 0x180001L) != 0L && viewModel != null) {
                // The permission string depends on its own bit 0x80000 (change id 128) rather than
                // on the box bits. It refreshes only when that id, a model change or a full rebind
                // is signalled.
                permissionTextDirty = Os.getPermStr(viewModel.currentMask);
            }
            if ((dirty & 0x100101L) != 0L && viewModel != null) {
                // Same lookup as the group spinner, but keyed by currentOrder.
                String sv2 = (String) viewModel.uidNames.get(viewModel.currentOrder);
                ownerSpinnerSelectedItemVal = sv2 == null ? "unknown" : sv2;
            }
            if ((dirty & 0x100001L) != 0L && viewModel != null) {
                // Owner and group can only be changed when both ids are known.
                spinnerAndModeText = viewModel.flags != -1 && viewModel.order != -1;
                // Both spinners get the same appNames list. No property bit covers the list, so it
                // is read only on a model change or a full rebind.
                ownerSpinnerDataDirty = viewModel.appNames;
            }
            if ((dirty & 0x104001L) != 0L && viewModel != null) {
                setUidBoxIsChecked = (viewModel.currentMask & 2048) == 2048;
            }
        }
        if ((dirty & 0x120001L) != 0L) {
            com.bumptech.glide.d_2.c(this.runButton, sortMode);
        }
        if ((dirty & 0x102001L) != 0L) {
            // Each box is set only when its own bit, 0x1 or 0x100000 is dirty, so a single
            // property change touches just its own view.
            CompoundButtonBindingAdapter.setChecked(this.showUserBox, showUserBoxIsChecked);
        }
        // Attaching listeners only on the full-rebind bit keeps them from being replaced on every
        // property change; swapping the model keeps the same listeners.
        if ((dirty & 0x100000L) != 0L) {
            CompoundButtonBindingAdapter.setListeners(this.showUserBox, showUserListener);
            CompoundButtonBindingAdapter.setListeners(this.showSystemBox, showSystemListener);
            CompoundButtonBindingAdapter.setListeners(this.groupReadBox, groupReadListener);
            CompoundButtonBindingAdapter.setListeners(this.otherReadBox, otherReadListener);
            CompoundButtonBindingAdapter.setListeners(this.ownerReadBox, ownerReadListener);
            CompoundButtonBindingAdapter.setListeners(this.setGidBox, setGidListener);
            CompoundButtonBindingAdapter.setListeners(this.setUidBox, setUidListener);
            CompoundButtonBindingAdapter.setListeners(this.stickyBox, stickyListener);
            CompoundButtonBindingAdapter.setListeners(this.groupWriteBox, groupWriteListener);
            CompoundButtonBindingAdapter.setListeners(this.otherWriteBox, otherWriteListener);
            CompoundButtonBindingAdapter.setListeners(this.ownerWriteBox, ownerWriteListener);
            CompoundButtonBindingAdapter.setListeners(this.groupExecBox, groupExecListener);
            CompoundButtonBindingAdapter.setListeners(this.otherExecBox, otherExecListener);
            CompoundButtonBindingAdapter.setListeners(this.ownerExecBox, ownerExecListener);
            TextViewBindingAdapter.setTextWatcher(this.modeText, modeTextListener);
        }
        if ((dirty & 0x101001L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.showSystemBox, showSystemBoxIsChecked);
        }
        if ((dirty & 0x100021L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.groupReadBox, groupReadBoxIsChecked);
        }
        if ((dirty & 0x100201L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.otherReadBox, otherReadBoxIsChecked);
        }
        if ((dirty & 0x100003L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.ownerReadBox, ownerReadBoxIsChecked);
        }
        if ((dirty & 0x108001L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.setGidBox, setGidBoxIsChecked);
        }
        if ((dirty & 0x104001L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.setUidBox, setUidBoxIsChecked);
        }
        if ((dirty & 0x110001L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.stickyBox, stickyBoxIsChecked);
        }
        if ((dirty & 0x100041L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.groupWriteBox, groupWriteBoxIsChecked);
        }
        if ((dirty & 0x100401L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.otherWriteBox, otherWriteBoxIsChecked);
        }
        if ((dirty & 0x100005L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.ownerWriteBox, ownerWriteBoxIsChecked);
        }
        if ((dirty & 0x100081L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.groupExecBox, groupExecBoxIsChecked);
        }
        if ((dirty & 0x100801L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.otherExecBox, otherExecBoxIsChecked);
        }
        if ((dirty & 0x100009L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.ownerExecBox, ownerExecBoxIsChecked);
        }
        if ((dirty & 0x100001L) != 0L) {
            // Items are set before the selection calls below. So on a full rebind or model swap,
            // the list is already filled when the selected name is applied.
            ViewUtils.setSpinnerItems(this.ownerSpinner, ownerSpinnerDataDirty);
            this.ownerSpinner.setEnabled(spinnerAndModeText);
            ViewUtils.setSpinnerItems(this.groupSpinner, ownerSpinnerDataDirty);
            this.groupSpinner.setEnabled(spinnerAndModeText);
        }
        if ((dirty & 0x100101L) != 0L) {
            // The spinner listener goes in with each selection update rather than in the listener
            // block above, so it is passed again whenever bit 0x100 applies.
            com.bumptech.glide.c_2.c(this.ownerSpinner, ownerSpinnerSelectedItemVal, this.ownerSpinnerListener);
        }
        if ((dirty & 0x100011L) != 0L) {
            com.bumptech.glide.c_2.c(this.groupSpinner, groupSpinnerSelectedItemVal, this.groupSpinnerListener);
        }
        if ((dirty & 0x140001L) != 0L) {
            TextViewBindingAdapter.setText(this.modeText, modeTextDirty);
        }
        if ((dirty & 0x180001L) != 0L) {
            TextViewBindingAdapter.setText(this.permissionText, permissionTextDirty);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Only bit 0x100000 is needed, since every update condition includes it.
            this.dirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    // Marks the dirty bit of the property that changed on the options.
    @Override
    public final boolean onFieldChange(int fieldId, int changeId, Object object) {
        // Only field 0, the model, is observed; any other field id is left unmarked and reported
        // as unhandled.
        if (fieldId != 0) {
            return false;
        }
        AppFilterOptions newVal = (AppFilterOptions) object;
        // Change id 0 means the whole model changed. It sets bit 0x1, which refreshes every view,
        // including the spinner lists. Each later id refreshes a single view: for example, id 121
        // sets 0x200, so the next pass updates only otherReadBox.
        if (changeId == 0) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 1L;
            }
            return true;
        }
        // Ids 180, 181 and 179 drive the owner read, write and exec boxes through bits 0x2, 0x4
        // and 0x8.
        if (changeId == 180) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 2L;
            }
            return true;
        }
        if (changeId == 181) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 4L;
            }
            return true;
        }
        if (changeId == 179) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 8L;
            }
            return true;
        }
        // Id 175 drives the group spinner's selection, and id 64 below drives the owner spinner's.
        if (changeId == 175) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 16L;
            }
            return true;
        }
        // Ids 68, 69 and 67 drive the group read, write and exec boxes through bits 0x20, 0x40 and
        // 0x80.
        if (changeId == 68) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 32L;
            }
            return true;
        }
        if (changeId == 69) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 64L;
            }
            return true;
        }
        if (changeId == 67) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 128L;
            }
            return true;
        }
        if (changeId == 64) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 256L;
            }
            return true;
        }
        // Ids 121, 122 and 120 drive the other read, write and exec boxes through bits 0x200,
        // 0x400 and 0x800.
        if (changeId == 121) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 512L;
            }
            return true;
        }
        if (changeId == 122) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 1024L;
            }
            return true;
        }
        if (changeId == 120) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 2048L;
            }
            return true;
        }
        // Ids 136 and 113 drive showSystemBox and showUserBox; ids 150, 149 and 166 drive the
        // setUid, setGid and sticky boxes.
        if (changeId == 136) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 4096L;
            }
            return true;
        }
        if (changeId == 113) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 8192L;
            }
            return true;
        }
        if (changeId == 150) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 16384L;
            }
            return true;
        }
        if (changeId == 149) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 32768L;
            }
            return true;
        }
        if (changeId == 166) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 65536L;
            }
            return true;
        }
        // Id 6 drives the run button through sortMode, id 62 the octal mode text and id 128 the
        // permission string.
        if (changeId == 6) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 131072L;
            }
            return true;
        }
        if (changeId == 62) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 262144L;
            }
            return true;
        }
        if (changeId == 128) {
            synchronized (this) {
                this.dirtyFlags = this.dirtyFlags | 524288L;
            }
            return true;
        }
        // An unknown change id marks nothing and returns false.
        return false;
    }
}
