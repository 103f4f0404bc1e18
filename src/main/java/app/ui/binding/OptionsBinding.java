/*
 * Binds a DiffOptions model to twelve check boxes: nine show single bits of diffFlags and three
 * show values of inlineFlags. onChangeModel maps a whole-object change to bit 0x1 and each
 * observed field id to one of bits 0x2 through 0x1000, and invalidateAll sets 0x2000.
 * executeBindings takes a snapshot of the bits, computes only the checked states whose masks are
 * hit, then applies them. The listener objects are built once in the constructor and attached to
 * the boxes only on a full refresh.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import diff.ui.DiffOptions;

public final class OptionsBinding extends ViewDataBinding {
    public final CheckBox checkBoxOne;
    public final CheckBox checkBoxTwo;
    public final CheckBox checkBoxThree;
    public final CheckBox checkBoxFour;
    public final CheckBox checkBoxFive;
    public final CheckBox checkBoxSix;
    public final CheckBox checkBoxSeven;
    public final CheckBox checkBoxEight;
    public final CheckBox checkBoxNine;
    public final CheckBox checkBoxTen;
    public final CheckBox checkBoxEleven;
    public final CheckBox checkBoxTwelve;
    /**
     * Twelve listeners of five classes, each built with this binding and an index of 0, 1 or 2;
     * the setListeners step gives checkBoxOne the first, checkBoxTwo the second, and so on through
     * checkBoxTwelve.
     */
    public final OptionCheckListener firstCallback;
    public final CheckChangeListener secondCallback;
    public final CheckFlagListener thirdCallback;
    public final CheckFlagListenerAlt fourthCallback;
    public final CheckedChangeListener2 fifthCallback;
    public final OptionCheckListener sixthCallback;
    public final CheckChangeListener seventhCallback;
    public final CheckFlagListener eighthCallback;
    public final CheckFlagListenerAlt ninthCallback;
    public final CheckFlagListener tenthCallback;
    public final CheckFlagListenerAlt eleventhCallback;
    public final CheckedChangeListener2 twelfthCallback;
    public DiffOptions model;
    public long dirtyFlags;

    public OptionsBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 13, null, null));
    }

    private OptionsBinding(View root, Object[] objects) {
        super(null, root, 1);
        // The array slots do not follow the field order: checkBoxOne is slot 3 and checkBoxThree
        // is slot 1, so each cast must match the index mapBindings gives that view.
        this.checkBoxOne = (CheckBox) objects[3];
        this.checkBoxTwo = (CheckBox) objects[4];
        this.checkBoxThree = (CheckBox) objects[1];
        this.checkBoxFour = (CheckBox) objects[2];
        this.checkBoxFive = (CheckBox) objects[10];
        this.checkBoxSix = (CheckBox) objects[12];
        this.checkBoxSeven = (CheckBox) objects[11];
        this.checkBoxEight = (CheckBox) objects[9];
        this.checkBoxNine = (CheckBox) objects[8];
        this.checkBoxTen = (CheckBox) objects[6];
        this.checkBoxEleven = (CheckBox) objects[7];
        this.checkBoxTwelve = (CheckBox) objects[5];
        this.firstCallback = new OptionCheckListener(this, 0);
        this.secondCallback = new CheckChangeListener(this, 0);
        this.thirdCallback = new CheckFlagListener(this, 1);
        this.fourthCallback = new CheckFlagListenerAlt(this, 1);
        this.fifthCallback = new CheckedChangeListener2(this, 1);
        this.sixthCallback = new OptionCheckListener(this, 1);
        this.seventhCallback = new CheckChangeListener(this, 1);
        this.eighthCallback = new CheckFlagListener(this, 2);
        this.ninthCallback = new CheckFlagListenerAlt(this, 2);
        this.tenthCallback = new CheckFlagListener(this, 0);
        this.eleventhCallback = new CheckFlagListenerAlt(this, 0);
        this.twelfthCallback = new CheckedChangeListener2(this, 0);
        // Replaced by invalidateAll at the end of the constructor with the full-refresh bit
        // 0x2000.
        this.dirtyFlags = -1L;
        this.checkBoxOne.setTag(null);
        this.checkBoxTwo.setTag(null);
        this.checkBoxThree.setTag(null);
        this.checkBoxFour.setTag(null);
        this.checkBoxFive.setTag(null);
        this.checkBoxSix.setTag(null);
        this.checkBoxSeven.setTag(null);
        this.checkBoxEight.setTag(null);
        this.checkBoxNine.setTag(null);
        this.checkBoxTen.setTag(null);
        this.checkBoxEleven.setTag(null);
        this.checkBoxTwelve.setTag(null);
        ((ScrollView) objects[0]).setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Every state defaults to false, so a null model unchecks every box whose mask is hit on
        // that pass.
        boolean isDotMFileChecked = false;
        boolean isInlineFullChecked = false;
        boolean isInlineNoneChecked = false;
        boolean isInlineLineByLineChecked = false;
        boolean isByLetterChecked = false;
        boolean isIgnoreCommentsChecked = false;
        boolean onThe = false;
        boolean isCompareCharacters = false;
        boolean isByLineChecked = false;
        boolean isCripplingModeChecked = false;
        boolean isIgnoreEndOfLineChecked = false;
        boolean isByWordChecked = false;
        DiffOptions model = this.model;
        // 0x3FFF covers all fourteen bits, 0x1 through 0x2000, so any dirty bit enters this block.
        if ((dirtyFlags & 0x3FFF) != 0) {
            // each box reflects one bit of diffFlags or one value of inlineFlags
            if ((dirtyFlags & 0x2005) != 0 && model != null) {
                // Example: with diffFlags 0x8002, bit 0x4000 is clear so this is false, while the
                // 0x8000 test below (checkBoxOne) and the 0x2 test (checkBoxTen) are true.
                isDotMFileChecked = (model.diffFlags & 0x4000) == 0x4000;
            }
            if ((dirtyFlags & 0x2801) != 0 && model != null) {
                // The three inlineFlags tests compare the whole value, so at most one of
                // checkBoxFive, checkBoxSix and checkBoxSeven is checked; a value other than 0, 1
                // or 2 leaves all three unchecked.
                isInlineFullChecked = model.inlineFlags == 2;
            }
            if ((dirtyFlags & 0x2401) != 0 && model != null) {
                isInlineNoneChecked = model.inlineFlags == 1;
            }
            if ((dirtyFlags & 0x3001) != 0 && model != null) {
                isInlineLineByLineChecked = model.inlineFlags == 0;
            }
            if ((dirtyFlags & 0x2003) != 0 && model != null) {
                isByLetterChecked = (model.diffFlags & 0x1) == 0x1;
            }
            if ((dirtyFlags & 0x2021) != 0 && model != null) {
                isIgnoreCommentsChecked = (model.diffFlags & 0x4) == 0x4;
            }
            if ((dirtyFlags & 0x2009) != 0 && model != null) {
                onThe = (model.diffFlags & 0x8000) == 0x8000;
            }
            if ((dirtyFlags & 0x2081) != 0 && model != null) {
                isCompareCharacters = (model.diffFlags & 0x8) == 0x8;
            }
            if ((dirtyFlags & 0x2011) != 0 && model != null) {
                isByLineChecked = (model.diffFlags & 0x800000) == 0x800000;
            }
            if ((dirtyFlags & 0x2101) != 0 && model != null) {
                isCripplingModeChecked = (model.diffFlags & 0x10) == 0x10;
            }
            if ((dirtyFlags & 0x2041) != 0 && model != null) {
                isIgnoreEndOfLineChecked = (model.diffFlags & 0x2) == 0x2;
            }
            if ((dirtyFlags & 0x2201) != 0 && model != null) {
                isByWordChecked = (model.diffFlags & 0x80) == 0x80;
            }
        }

        // checkBoxOne shows diffFlags bit 0x8000 and is refreshed by field id 32 through bit 0x8.
        if ((dirtyFlags & 0x2009) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxOne, onThe);
        }
        // This step tests 0x2000 alone, and onChangeModel never sets that bit, so listeners are
        // attached only after invalidateAll.
        if ((dirtyFlags & 0x2000) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkBoxOne, this.firstCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxTwo, this.secondCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxThree, this.thirdCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxFour, this.fourthCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxFive, this.fifthCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxSix, this.sixthCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxSeven, this.seventhCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxEight, this.eighthCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxNine, this.ninthCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxTen, this.tenthCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxEleven, this.eleventhCallback);
            CompoundButtonBindingAdapter.setListeners(this.checkBoxTwelve, this.twelfthCallback);
        }
        // Each box below is written under the same mask its state was computed with: checkBoxTwo
        // uses diffFlags bit 0x800000 (field id 35), checkBoxThree bit 0x1 (33) and checkBoxFour
        // bit 0x4000 (34).
        if ((dirtyFlags & 0x2011) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxTwo, isByLineChecked);
        }
        if ((dirtyFlags & 0x2003) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxThree, isByLetterChecked);
        }
        if ((dirtyFlags & 0x2005) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxFour, isDotMFileChecked);
        }
        // Each inline box has its own property bit: checkBoxFive is refreshed by field id 73,
        // checkBoxSix by 109 and checkBoxSeven by 74. A single one of these notifications rewrites
        // only its own box; all three are rewritten together only on a whole-object change or a
        // full refresh.
        if ((dirtyFlags & 0x2401) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxFive, isInlineNoneChecked);
        }
        if ((dirtyFlags & 0x3001) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxSix, isInlineLineByLineChecked);
        }
        if ((dirtyFlags & 0x2801) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxSeven, isInlineFullChecked);
        }
        // checkBoxEight uses diffFlags bit 0x80 (field id 77), checkBoxNine 0x10 (78), checkBoxTen
        // 0x2 (79), checkBoxEleven 0x8 (80) and checkBoxTwelve 0x4 (81).
        if ((dirtyFlags & 0x2201) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxEight, isByWordChecked);
        }
        if ((dirtyFlags & 0x2101) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxNine, isCripplingModeChecked);
        }
        if ((dirtyFlags & 0x2041) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxTen, isIgnoreEndOfLineChecked);
        }
        if ((dirtyFlags & 0x2081) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxEleven, isCompareCharacters);
        }
        if ((dirtyFlags & 0x2021) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBoxTwelve, isIgnoreCommentsChecked);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // The full-refresh bit is part of every mask, so the next pass recomputes and
                // writes all twelve boxes and reattaches the listeners.
                this.dirtyFlags = 0x2000;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set, including one added by a notification during the last pass, counts
            // as pending.
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((DiffOptions) object, fieldId);
        }
        return false;
    }
    /**
     * Field ids map to bits in the order they are tested here, 0 to 0x1 through 109 to 0x1000, and
     * each match returns true. Unknown ids return false and leave the flags alone.
     */
    private boolean onChangeModel(DiffOptions Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    this.dirtyFlags |= 0x2;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    this.dirtyFlags |= 0x4;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    this.dirtyFlags |= 0x8;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    this.dirtyFlags |= 0x10;
            }
            return true;
        }
        else if (fieldId == 81) {
            synchronized(this) {
                    this.dirtyFlags |= 0x20;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    this.dirtyFlags |= 0x40;
            }
            return true;
        }
        else if (fieldId == 80) {
            synchronized(this) {
                    this.dirtyFlags |= 0x80;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    this.dirtyFlags |= 0x100;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                    this.dirtyFlags |= 0x200;
            }
            return true;
        }
        else if (fieldId == 73) {
            synchronized(this) {
                    this.dirtyFlags |= 0x400;
            }
            return true;
        }
        else if (fieldId == 74) {
            synchronized(this) {
                    this.dirtyFlags |= 0x800;
            }
            return true;
        }
        else if (fieldId == 109) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1000;
            }
            return true;
        }
        return false;
    }

}
