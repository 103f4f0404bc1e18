/*
 * Binds ArchiveOptions to an archive form with a status line, three text inputs, four spinners,
 * two input layouts and a checkbox. onFieldChange turns each observed property into one bit of
 * dirtyFlags. executeBindings snapshots and clears those bits, reads only the properties whose
 * mask matches, then updates the matching views; every mask also includes bit 1 (the whole options
 * object) and bit 32768 (invalidateAll). Text watchers and the checkbox listener are attached only
 * on a full invalidate, while each spinner selection is passed along with its listener whenever
 * its value changes.
 */
package app.ui.binding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import java.util.ArrayList;

import app.archive.ArchiveOptions;
import app.adapter.CodeTextWatcher;
import app.vfs.FilePath;
import in.mfile.R;
import app.actions.KindedDelegate;
import app.util2.ViewUtils;

public final class PathPasswordBinding extends FormBinding2 {
    public static final SparseIntArray sViewsWithIds;
    /**
     * Each binding creates its own eight listeners. The checkbox and three text listeners are
     * attached once per invalidateAll, and the four spinner ones are passed on each selection
     * update.
     */
    public final SettingsListener checkedListener = new SettingsListener(this, 0);
    public final SelectionListener passwordTextListener = new SelectionListener(this, 0);
    public final InputChangeListener passwordConfirmTextListener = new InputChangeListener(this, 0);
    public final KindedDelegate nameTextListener = new KindedDelegate(8, this);
    public final CodeTextWatcher splitSizeListener = new CodeTextWatcher(9, this);
    public final SettingsListener methodListener = new SettingsListener(this, 1);
    public final SelectionListener encryptionListener = new SelectionListener(this, 1);
    public final InputChangeListener levelListener = new InputChangeListener(this, 1);
    /**
     * Bits 1 to 16384 follow onFieldChange, and 32768 is set by invalidateAll, which replaces the
     * starting -1 in the constructor.
     */
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.ll_path, 12);
        sparseIntArray.put(R.id.btn_select_path, 13);
        sparseIntArray.put(R.id.ll_enable_password, 14);
    }

    public PathPasswordBinding(View view) {
        // Fifteen slots: 0 to 11 come from layout tags and 12 to 14 from sViewsWithIds.
        this(view, mapBindings(view, 15, null, sViewsWithIds));
    }

    // The views are looked up once and handed on to the super constructor
    private PathPasswordBinding(View view, Object[] bindings) {
        // The button in slot 13 is found by id, so unlike the other views it has no tag to clear
        // below.
        super(null, view, (Button) bindings[13], (CheckBox) bindings[11],
                (DrawableClickTextInputEditText) bindings[2], (DrawableClickTextInputEditText) bindings[8],
                (DrawableClickTextInputEditText) bindings[10], (AppCompatSpinner) bindings[4],
                (AppCompatSpinner) bindings[5], (AppCompatSpinner) bindings[6], (AppCompatSpinner) bindings[3],
                (TextInputLayout) bindings[7], (TextInputLayout) bindings[9], (TextView) bindings[1]);
        this.checkBox.setTag(null);
        this.firstInput.setTag(null);
        this.secondInput.setTag(null);
        this.thirdInput.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        this.firstSpinner.setTag(null);
        this.secondSpinner.setTag(null);
        this.thirdSpinner.setTag(null);
        this.fourthSpinner.setTag(null);
        this.firstTil.setTag(null);
        this.secondTil.setTag(null);
        this.status.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        // Only registration 0, the ArchiveOptions object, is observed. An unknown field id returns
        // false and requests nothing.
        if (localFieldId != 0) {
            return false;
        }
        ArchiveOptions archiveOptions = (ArchiveOptions) obj;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 24) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 106) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 61) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 45) {
            synchronized (this) {
                this.dirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 22) {
            synchronized (this) {
                this.dirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 48) {
            synchronized (this) {
                this.dirtyFlags |= 64L;
            }
            return true;
        } else if (fieldId == 20) {
            synchronized (this) {
                this.dirtyFlags |= 128L;
            }
            return true;
        } else if (fieldId == 46) {
            synchronized (this) {
                this.dirtyFlags |= 256L;
            }
            return true;
        } else if (fieldId == 56) {
            synchronized (this) {
                this.dirtyFlags |= 512L;
            }
            return true;
        } else if (fieldId == 51) {
            synchronized (this) {
                this.dirtyFlags |= 1024L;
            }
            return true;
        } else if (fieldId == 127) {
            synchronized (this) {
                this.dirtyFlags |= 2048L;
            }
            return true;
        } else if (fieldId == 137) {
            synchronized (this) {
                this.dirtyFlags |= 4096L;
            }
            return true;
        } else if (fieldId == 55) {
            synchronized (this) {
                this.dirtyFlags |= 8192L;
            }
            return true;
        } else if (fieldId != 151) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 16384L;
            }
            return true;
        }
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            // Snapshotting and zeroing inside the lock keeps changes made during the view updates
            // for the next pass.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ArchiveOptions archiveOptions = this.mViewModel;
        boolean z = false;
        boolean z1;
        ArrayList arrayList;
        ArrayList arrayList2;
        ArrayList arrayList3;
        boolean z2;
        boolean z3;
        boolean z4;
        String str;
        CharSequence charSequence;
        String str2;
        CharSequence charSequence2;
        CharSequence charSequence3;
        ArrayList arrayList4;
        CharSequence str3;
        CharSequence charSequence4;
        CharSequence charSequence5;
        boolean z5;
        // 65535 covers all sixteen bits, so this block runs whenever anything is pending.
        if ((65535 & j) != 0) {
            // 32833 is bits 1, 64 and 32768; passwordRequired later enables secondSpinner.
            z1 = ((32833 & j) != 0 && archiveOptions != null) ? archiveOptions.passwordRequired : false;
            // 32769 is bits 1 and 32768 only. The four lists are refreshed when the whole object
            // is replaced or on a full invalidate, not on any single property change.
            if ((32769 & j) != 0 && archiveOptions != null) {
                arrayList4 = archiveOptions.formats;
                arrayList = archiveOptions.levelNames;
                arrayList2 = archiveOptions.methodNames;
                arrayList3 = archiveOptions.encryptionMethods;
            } else {
                arrayList4 = null;
                arrayList = null;
                arrayList2 = null;
                arrayList3 = null;
            }
            // 32785 adds bit 16 (splitEnabled, which enables firstSpinner), and 33793 adds bit
            // 1024 (encrypt, which enables both input layouts).
            z2 = ((32785 & j) != 0 && archiveOptions != null) ? archiveOptions.splitEnabled : false;
            z5 = ((33793 & j) != 0 && archiveOptions != null) ? archiveOptions.encrypt : false;
            // 32777 adds bit 8 (level, fourthSpinner), 33281 adds bit 512 (encryption,
            // thirdSpinner), 33025 adds bit 256 (showLevel) and 40961 adds bit 8192 (showPassword,
            // the checkbox state).
            charSequence = ((32777 & j) != 0 && archiveOptions != null) ? archiveOptions.level : null;
            charSequence5 = ((33281 & j) != 0 && archiveOptions != null) ? archiveOptions.encryption : null;
            z3 = ((33025 & j) != 0 && archiveOptions != null) ? archiveOptions.showLevel : false;
            z4 = ((40961 & j) != 0 && archiveOptions != null) ? archiveOptions.showPassword : false;
            // 32771 adds bit 2. A null options object or null archive leaves the status text null.
            if ((32771 & j) != 0) {
                FilePath filePath = archiveOptions != null ? archiveOptions.archive : null;
                if (filePath != null) {
                    str2 = filePath.getPath();
                } else {
                    str2 = null;
                }
            } else {
                str2 = null;
            }
            // The level label is looked up by levelIndex; an unknown value gives no label.
            charSequence2 = ((32897 & j) != 0 && archiveOptions != null)
                    ? (CharSequence) archiveOptions.levelsByValue.get(archiveOptions.levelIndex) : null;
            // 32801 adds bit 32 (method, firstSpinner), and 36865 adds bit 4096 (comment,
            // thirdInput).
            charSequence4 = ((32801 & j) != 0 && archiveOptions != null) ? archiveOptions.method : null;
            str3 = ((36865 & j) != 0 && archiveOptions != null) ? archiveOptions.comment : null;
            // 49153 adds bit 16384. The checkbox is enabled only when level equals "7z" or "7Z"
            // exactly, so "7Zip" or a null options object leaves it disabled.
            if ((49153 & j) != 0 && archiveOptions != null
                    && ("7z".contentEquals(archiveOptions.level) || "7Z".contentEquals(archiveOptions.level))) {
                z = true;
            }
            // 34817 adds bit 2048 (password, secondInput), and 32773 adds bit 4 (path,
            // firstInput).
            str = ((34817 & j) != 0 && archiveOptions != null) ? archiveOptions.password : null;
            charSequence3 = ((32773 & j) != 0 && archiveOptions != null) ? archiveOptions.path : null;
        } else {
            z = false;
            z1 = false;
            z2 = false;
            z3 = false;
            z4 = false;
            z5 = false;
            charSequence3 = null;
            str = null;
            str3 = null;
            arrayList = null;
            arrayList2 = null;
            arrayList3 = null;
            charSequence5 = null;
            arrayList4 = null;
            charSequence4 = null;
            charSequence2 = null;
            charSequence = null;
            str2 = null;
        }
        // The checked state and the enabled state use separate masks, so a change to level alone
        // does not reset the check.
        if ((j & 40961) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, z4);
        }
        if ((49153 & j) != 0) {
            this.checkBox.setEnabled(z);
        }
        // Runs only on a full invalidate, so these listeners are attached once rather than on
        // every value change.
        if ((j & 32768) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, this.checkedListener);
            TextViewBindingAdapter.setTextWatcher(this.firstInput, this.passwordTextListener);
            TextViewBindingAdapter.setTextWatcher(this.secondInput, this.passwordConfirmTextListener);
            TextViewBindingAdapter.setTextWatcher(this.thirdInput, this.nameTextListener);
        }
        if ((j & 32773) != 0) {
            TextViewBindingAdapter.setText(this.firstInput, charSequence3);
        }
        if ((j & 34817) != 0) {
            TextViewBindingAdapter.setText(this.secondInput, str);
        }
        if ((j & 36865) != 0) {
            TextViewBindingAdapter.setText(this.thirdInput, str3);
        }
        if ((32769 & j) != 0) {
            // Spinner item lists are assigned crosswise: firstSpinner gets methodNames,
            // secondSpinner gets levelNames, and fourthSpinner gets formats.
            ViewUtils.setSpinnerItems(this.firstSpinner, arrayList2);
            ViewUtils.setSpinnerItems(this.secondSpinner, arrayList);
            ViewUtils.setSpinnerItems(this.thirdSpinner, arrayList3);
            ViewUtils.setSpinnerItems(this.fourthSpinner, arrayList4);
        }
        if ((32785 & j) != 0) {
            this.firstSpinner.setEnabled(z2);
        }
        if ((32801 & j) != 0) {
            // Each selection is passed with its own listener: splitSizeListener for firstSpinner,
            // methodListener for secondSpinner, encryptionListener for thirdSpinner and
            // levelListener for fourthSpinner.
            com.bumptech.glide.c_2.c(this.firstSpinner, charSequence4, this.splitSizeListener);
        }
        if ((32833 & j) != 0) {
            this.secondSpinner.setEnabled(z1);
        }
        if ((32897 & j) != 0) {
            com.bumptech.glide.c_2.c(this.secondSpinner, charSequence2, this.methodListener);
        }
        if ((33025 & j) != 0) {
            this.thirdSpinner.setEnabled(z3);
        }
        if ((33281 & j) != 0) {
            com.bumptech.glide.c_2.c(this.thirdSpinner, charSequence5, this.encryptionListener);
        }
        if ((32777 & j) != 0) {
            com.bumptech.glide.c_2.c(this.fourthSpinner, charSequence, this.levelListener);
        }
        if ((33793 & j) != 0) {
            // Both input layouts follow the same encrypt flag.
            this.firstTil.setEnabled(z5);
            this.secondTil.setEnabled(z5);
        }
        if ((j & 32771) != 0) {
            // status shows the archive path, or nothing when no archive is set.
            TextViewBindingAdapter.setText(this.status, str2);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 32768 alone matches every mask, so the next pass sets every view and attaches
            // the listeners.
            this.dirtyFlags = 32768;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still owed; this binding has no included bindings.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
