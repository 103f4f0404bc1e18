/*
 * Binds a search options form to a SearchOptions model held by the superclass. Each model property
 * change arrives in onFieldChange as a property id and becomes one bit of mDirtyFlags.
 * executeBindings then copies only those properties into their text fields, checkboxes and
 * spinners and switches which inputs are enabled. The checkbox and text-watcher listener objects,
 * each built with this binding and an index, are attached only on the full pass. The spinner
 * listeners are handed over again whenever a selection value is pushed. invalidateAll sets bit
 * 0x8000 and schedules that first pass.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.archive.SearchOptions;
import app.util2.ViewUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;



import in.mfile.R;

import java.util.ArrayList;

public final class SearchOptionsBinding extends ConnectFormBinding {
    /**
     * Maps six layout ids to slots 17 to 22 of the array that mapBindings fills, so those views
     * are found by id.
     */
    public static final SparseIntArray VIEW_ID_INDEX = new SparseIntArray();
    public final AppCompatSpinner sizeSpinner;
    public final AppCompatSpinner timeNewerSpinner;
    public final AppCompatSpinner timeNewerUnitSpinner;
    public final CheckBox includeRecursiveCheck;
    public final EditText includeRecursiveText;
    public final EditText maxDepthText;
    public final EditText sizeText;
    public final EditText timeNewerText;
    public final EditText timeOlderText;
    public final TextView sizeUnitText;
    public final CheckBox hiddenCheck;
    public final CheckBox sizeCheck;
    
    public final CheckBox timeOlderCheck;
    /**
     * The field name does not tell which view a listener serves; executeBindings fixes that. For
     * example, checkedListener4 goes to sizeCheck, textListener4 to sizeText and spinnerListener2
     * to timeNewerSpinner.
     */
    public final SwitchSyncListener checkedListener0 = new SwitchSyncListener(this, 1);
    public final TextChangeListener3 textListener0 = new TextChangeListener3(this, 1);
    public final FormChangeListener checkedListener1 = new FormChangeListener(this, 1);
    public final ValueSyncTask textListener1 = new ValueSyncTask(this, 1);
    public final SpinnerSelectionSync spinnerListener1 = new SpinnerSelectionSync(this, 1);
    public final SwitchSyncListener checkedListener2 = new SwitchSyncListener(this, 2);
    public final TextChangeListener3 textListener2 = new TextChangeListener3(this, 2);
    public final FormChangeListener spinnerListener2 = new FormChangeListener(this, 2);
    public final ValueSyncTask textListener3 = new ValueSyncTask(this, 2);
    public final SwitchSyncListener checkedListener3 = new SwitchSyncListener(this, 0);
    public final TextChangeListener3 checkedListener4 = new TextChangeListener3(this, 0);
    public final FormChangeListener textListener4 = new FormChangeListener(this, 0);
    public final ValueSyncTask textListener5 = new ValueSyncTask(this, 0);
    public final SpinnerSelectionSync spinnerListener0 = new SpinnerSelectionSync(this, 0);
    /**
     * -1 until invalidateAll in the constructor replaces it with 0x8000.
     */
    public long mDirtyFlags = -1L;
    
    public SearchOptionsBinding(View view) {
        // mapBindings fills 23 view slots, and slots 17 to 22 come from VIEW_ID_INDEX by id.
        this(view, ViewDataBinding.mapBindings(view, 23, null, SearchOptionsBinding.VIEW_ID_INDEX));
    }
    
    private SearchOptionsBinding(View view, Object[] array) {
        // Slots 3, 1, 4 and 18 are handed to the superclass. Its checkBox, editText and container
        // fields are used later in executeBindings.
        super(null, view, (CheckBox) array[3], (DrawableClickTextInputEditText) array[1], (RelativeLayout) array[4], (TextInputLayout) array[18]);
        final LinearLayout linearLayout = (LinearLayout) array[22];
        final LinearLayout container = (LinearLayout) array[19];
        final LinearLayout linearLayout2 = (LinearLayout) array[17];
        final LinearLayout linearLayout3 = (LinearLayout) array[21];
        final LinearLayout linearLayout4 = (LinearLayout) array[20];
        // Once mapped, each bound view has its binding tag reset to null.
        checkBox.setTag((Object) null);
        editText.setTag((Object) null);
        final ScrollView scrollView = (ScrollView) array[0];
        scrollView.setTag((Object) null);
        (this.includeRecursiveCheck = (CheckBox) array[10]).setTag((Object) null);
        (this.includeRecursiveText = (EditText) array[11]).setTag((Object) null);
        (this.sizeSpinner = (AppCompatSpinner) array[12]).setTag((Object) null);
        (this.timeOlderCheck = (CheckBox) array[13]).setTag((Object) null);
        (this.timeOlderText = (EditText) array[14]).setTag((Object) null);
        (this.timeNewerSpinner = (AppCompatSpinner) array[15]).setTag((Object) null);
        (this.maxDepthText = (EditText) array[16]).setTag((Object) null);
        (this.hiddenCheck = (CheckBox) array[2]).setTag((Object) null);
        (this.sizeCheck = (CheckBox) array[5]).setTag((Object) null);
        (this.sizeText = (EditText) array[6]).setTag((Object) null);
        (this.sizeUnitText = (TextView) array[7]).setTag((Object) null);
        (this.timeNewerText = (EditText) array[8]).setTag((Object) null);
        (this.timeNewerUnitSpinner = (AppCompatSpinner) array[9]).setTag((Object) null);
        this.container.setTag((Object) null);
        setRootTag(view);
        // Sets bit 0x8000 and requests the first pass, which fills every view and attaches the
        // listeners.
        invalidateAll();
    }
    
    // Each dirty bit marks one changed model property; 0x8000 forces a full rebind.
    @Override
    public final void executeBindings() {
        long mDirtyFlags;
        // The snapshot-and-clear happens under the lock, so a property that changes mid-pass sets
        // a new bit for a later pass.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // model is held by the superclass. Every read below is guarded against null, so a missing
        // model yields null and false values.
        final SearchOptions model = this.model;
        boolean sizeEnabled = false;
        boolean caseSensitive;
        boolean hidden;
        int n;
        ArrayList timeUnits;
        boolean recursive;
        String content;
        CharSequence sizeUnit;
        String maxDepth;
        String extension;
        boolean includeRecursive;
        CharSequence startTime;
        ArrayList sizeUnits;
        CharSequence query;
        String path;
        CharSequence endTime;
        String name;
        // 0xFFFF spans bit 0x1 (model), bits 0x2 to 0x4000 (one per property) and 0x8000 (full
        // pass). Every property mask below is that property's bit plus 0x8001.
        if ((mDirtyFlags & 0xFFFFL) != 0x0L) {
            // Worked case: property id 112 sets bit 0x400, which only mask 0x8401 contains. That
            // pass therefore only reselects sizeSpinner from endTime.
            endTime = (mDirtyFlags & 0x8401L) != 0x0L && model != null ? model.endTime : null;
            caseSensitive = (mDirtyFlags & 0x8005L) != 0x0L && model != null ? model.caseSensitive : false;
            long hiddenFlags = mDirtyFlags & 0x8009L;
            if (hiddenFlags != 0x0L) {
                if (model != null) {
                    hidden = model.hidden;
                } else {
                    hidden = false;
                }
                if (hiddenFlags != 0x0L) {
                    mDirtyFlags |= hidden ? 131072L : 65536L;
                }
                // n is 0 (VISIBLE) when hidden is true and 8 (GONE) otherwise. It becomes the
                // container's visibility.
                n = hidden ? 0 : 8;
            } else {
                n = 0;
                hidden = false;
            }
            if ((mDirtyFlags & 0x8001L) != 0x0L && model != null) {
                // The unit lists change only with bit 0x1 or 0x8000. No single property id
                // refreshes them.
                sizeUnits = model.sizeUnits;
                timeUnits = model.timeUnits;
            } else {
                sizeUnits = null;
                timeUnits = null;
            }
            if ((mDirtyFlags & 0xC001L) != 0x0L && model != null) {
                maxDepth = model.maxDepth;
            } else {
                maxDepth = null;
            }
            path = (mDirtyFlags & 0x9001L) != 0x0L && model != null ? model.path : null;
            if ((mDirtyFlags & 0x8801L) != 0x0L && model != null) {
                recursive = model.recursive;
            } else {
                recursive = false;
            }
            name = (mDirtyFlags & 0x8021L) != 0x0L && model != null ? model.name : null;
            content = (mDirtyFlags & 0x8201L) != 0x0L && model != null ? model.content : null;
            if ((mDirtyFlags & 0x8041L) != 0x0L && model != null) {
                extension = model.extension;
            } else {
                extension = null;
            }
            if ((mDirtyFlags & 0x8101L) != 0x0L && model != null) {
                // includeRecursive holds model.regex, and that value drives the include-recursive
                // checkbox and its inputs.
                includeRecursive = model.regex;
            } else {
                includeRecursive = false;
            }
            startTime = (mDirtyFlags & 0xA001L) != 0x0L && model != null ? model.startTime : null;
            if ((mDirtyFlags & 0x8003L) != 0x0L && model != null) {
                query = model.query;
            } else {
                query = null;
            }
            if ((mDirtyFlags & 0x8011L) != 0x0L && model != null) {
                // This is the only place sizeEnabled is assigned. Its false initializer covers a
                // null model or an unset bit.
                sizeEnabled = model.wholeWord;
            }
            if ((mDirtyFlags & 0x8081L) != 0x0L && model != null) {
                sizeUnit = model.sizeUnit;
            } else {
                sizeUnit = null;
            }
        } else {
            includeRecursive = false;
            caseSensitive = false;
            n = 0;
            sizeEnabled = false;
            hidden = false;
            recursive = false;
            query = null;
            timeUnits = null;
            sizeUnits = null;
            endTime = null;
            path = null;
            content = null;
            startTime = null;
            extension = null;
            sizeUnit = null;
            maxDepth = null;
            name = null;
        }
        if ((mDirtyFlags & 0x8009L) != 0x0L) {
            // The superclass checkBox shows hidden, and the container's visibility follows the
            // same flag.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, hidden);
            this.container.setVisibility(n);
        }
        if ((mDirtyFlags & 0x8000L) != 0x0L) {
            // The full pass is the only place these listeners are attached, so property changes
            // never reattach them.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, this.checkedListener0);
            TextViewBindingAdapter.setTextWatcher(this.editText, this.textListener0);
            CompoundButtonBindingAdapter.setListeners(this.includeRecursiveCheck, this.checkedListener1);
            TextViewBindingAdapter.setTextWatcher(this.includeRecursiveText, this.textListener1);
            CompoundButtonBindingAdapter.setListeners(this.timeOlderCheck, this.checkedListener2);
            TextViewBindingAdapter.setTextWatcher(this.timeOlderText, this.textListener2);
            TextViewBindingAdapter.setTextWatcher(this.maxDepthText, this.textListener3);
            CompoundButtonBindingAdapter.setListeners(this.hiddenCheck, this.checkedListener3);
            CompoundButtonBindingAdapter.setListeners(this.sizeCheck, this.checkedListener4);
            TextViewBindingAdapter.setTextWatcher(this.sizeText, this.textListener4);
            TextViewBindingAdapter.setTextWatcher(this.timeNewerText, this.textListener5);
        }
        if ((mDirtyFlags & 0x8003L) != 0x0L) {
            // The query goes into the superclass editText.
            TextViewBindingAdapter.setText(this.editText, query);
        }
        if ((mDirtyFlags & 0x8101L) != 0x0L) {
            // regex sets the checkbox and also decides whether includeRecursiveText and
            // sizeSpinner accept input.
            CompoundButtonBindingAdapter.setChecked(this.includeRecursiveCheck, includeRecursive);
            this.includeRecursiveText.setEnabled(includeRecursive);
            this.sizeSpinner.setEnabled(includeRecursive);
        }
        if ((mDirtyFlags & 0x8201L) != 0x0L) {
            TextViewBindingAdapter.setText(this.includeRecursiveText, content);
        }
        if ((mDirtyFlags & 0x8001L) != 0x0L) {
            // sizeSpinner and timeNewerSpinner both list timeUnits, while timeNewerUnitSpinner
            // lists sizeUnits.
            ViewUtils.setSpinnerItems(this.sizeSpinner, timeUnits);
            ViewUtils.setSpinnerItems(this.timeNewerSpinner, timeUnits);
            ViewUtils.setSpinnerItems(this.timeNewerUnitSpinner, sizeUnits);
        }
        if ((mDirtyFlags & 0x8401L) != 0x0L) {
            // endTime and spinnerListener1 are passed for sizeSpinner. This runs on every endTime
            // change, not only on the full pass.
            com.bumptech.glide.c_2.c(this.sizeSpinner, endTime, this.spinnerListener1);
        }
        if ((mDirtyFlags & 0x8801L) != 0x0L) {
            // recursive checks timeOlderCheck and also enables timeOlderText and timeNewerSpinner.
            CompoundButtonBindingAdapter.setChecked(this.timeOlderCheck, recursive);
            this.timeOlderText.setEnabled(recursive);
            this.timeNewerSpinner.setEnabled(recursive);
        }
        if ((mDirtyFlags & 0x9001L) != 0x0L) {
            // The path goes into timeOlderText.
            TextViewBindingAdapter.setText(this.timeOlderText, path);
        }
        if ((mDirtyFlags & 0xA001L) != 0x0L) {
            // startTime is passed with spinnerListener2 for timeNewerSpinner.
            com.bumptech.glide.c_2.c(this.timeNewerSpinner, startTime, this.spinnerListener2);
        }
        if ((mDirtyFlags & 0xC001L) != 0x0L) {
            // maxDepth goes into maxDepthText.
            TextViewBindingAdapter.setText(this.maxDepthText, maxDepth);
        }
        if ((mDirtyFlags & 0x8005L) != 0x0L) {
            // hiddenCheck shows caseSensitive, not hidden.
            CompoundButtonBindingAdapter.setChecked(this.hiddenCheck, caseSensitive);
        }
        if ((mDirtyFlags & 0x8011L) != 0x0L) {
            // wholeWord checks sizeCheck and enables sizeText, sizeUnitText, timeNewerText and
            // timeNewerUnitSpinner together.
            CompoundButtonBindingAdapter.setChecked(this.sizeCheck, sizeEnabled);
            this.sizeText.setEnabled(sizeEnabled);
            this.sizeUnitText.setEnabled(sizeEnabled);
            this.timeNewerText.setEnabled(sizeEnabled);
            this.timeNewerUnitSpinner.setEnabled(sizeEnabled);
        }
        if ((mDirtyFlags & 0x8021L) != 0x0L) {
            // name goes into sizeText.
            TextViewBindingAdapter.setText(this.sizeText, name);
        }
        if ((mDirtyFlags & 0x8041L) != 0x0L) {
            // extension goes into timeNewerText.
            TextViewBindingAdapter.setText(this.timeNewerText, extension);
        }
        if ((mDirtyFlags & 0x8081L) != 0x0L) {
            // sizeUnit is passed with spinnerListener0 for timeNewerUnitSpinner.
            com.bumptech.glide.c_2.c(this.timeNewerUnitSpinner, sizeUnit, this.spinnerListener0);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change bit is still waiting for executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces, rather than ORs, the pending bits. 0x8000 already lies in every mask, so
            // no update is lost.
            this.mDirtyFlags = 32768L;
        }
        // The bit has to be set before the rebind request so the scheduled pass sees it.
        this.requestRebind();
    }
    
    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        // Only slot 0, the model, is observed. Each known property id ORs its own bit, and an
        // unknown id falls out of the switch to return false, so no rebind is requested.
        if (n == 0) {
            final SearchOptions options = (SearchOptions) o;
            switch (n2) {
                default: {
                    break;
                }
                case 99: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x4000L;
                        return true;
                    }
                }
                case 108: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x2000L;
                        return true;
                    }
                }
                case 107: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x1000L;
                        return true;
                    }
                }
                case 49: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x800L;
                        return true;
                    }
                }
                case 112: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x400L;
                        return true;
                    }
                }
                case 111: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x200L;
                        return true;
                    }
                }
                case 50: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x100L;
                        return true;
                    }
                }
                case 158: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x80L;
                        return true;
                    }
                }
                case 100: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x40L;
                        return true;
                    }
                }
                case 105: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x20L;
                        return true;
                    }
                }
                case 53: {
                    synchronized (this) {
                        this.mDirtyFlags |= 0x10L;
                        return true;
                    }
                }
                case 2: {
                    synchronized (this) {
                        this.mDirtyFlags |= 8L;
                        return true;
                    }
                }
                case 52: {
                    synchronized (this) {
                        this.mDirtyFlags |= 4L;
                        return true;
                    }
                }
                case 145: {
                    synchronized (this) {
                        this.mDirtyFlags |= 2L;
                        return true;
                    }
                }
                // Id 0 sets bit 0x1, which every property mask contains. A whole-model
                // notification therefore refreshes every field, but it does not reattach
                // listeners.
                case 0: {
                    synchronized (this) {
                        this.mDirtyFlags |= 1L;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    static {
        VIEW_ID_INDEX.put(R.id.ll_text, 17);
        VIEW_ID_INDEX.put(R.id.tl_text, 18);
        VIEW_ID_INDEX.put(R.id.ll_size, 19);
        VIEW_ID_INDEX.put(R.id.ll_time_older, 20);
        VIEW_ID_INDEX.put(R.id.ll_time_newer, 21);
        VIEW_ID_INDEX.put(R.id.ll_maxdepth, 22);
    }
}
