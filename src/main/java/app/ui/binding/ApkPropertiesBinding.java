/*
 * Binds an APK-information view model to a header panel made of an icon, two text views and eight
 * included property rows. The constructor sorts the inflated view tree into 14 slots, links each
 * included row back to this binding and marks everything stale. Changes reported by observed
 * view-model fields reach onFieldChange, which sets one dirty bit per local field id.
 * executeBindings takes and clears those bits under the lock, re-reads only the affected
 * view-model fields and pushes them into the views or rows. It then runs each row's own pending
 * bindings. invalidateAll and hasPendingBindings apply the same stale check to all eight rows.
 */
package app.ui.binding;

import android.widget.RelativeLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratenex.common.view.ClickCopyTextView;

import app.apkinfo.ApkInfoViewModel;
import app.apkinfo.PropertyItem;
import in.mfile.R;

public final class ApkPropertiesBinding extends DetailPanelBinding {

    /**
     * Bit set of stale bindings. Bits 0 to 18 are set by onFieldChange, one for each local field
     * id. The field masks in executeBindings also contain 0x80000 and 0x100000, so either of those
     * bits re-reads every field they guard. invalidateAll sets 0x100000.
     */
    public long mDirtyFlags;

    /**
     * Describes the eight included rows for mapBindings. All are inflated from apk_property_item
     * inside the view at slot 4 and take binding slots 5 through 12.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes2;
    /**
     * Puts the header view id into slot 13, so mapBindings captures that view even though it has
     * no binding expression.
     */
    public static final SparseIntArray sparseIdMap;

    /**
     * Hands the views and the included row bindings to the superclass, which exposes them as
     * iconView, labelRow1 to labelRow8, container, valueView and summaryView.
     */
    public ApkPropertiesBinding(DataBindingComponent component, View view, ImageView imageView, LabelValueBinding labelValueBinding, LabelValueBinding labelValueBinding2, LabelValueBinding labelValueBinding3, LabelValueBinding labelValueBinding4, LabelValueBinding labelValueBinding5, LabelValueBinding labelValueBinding6, LabelValueBinding labelValueBinding7, LinearLayout linearLayout, LabelValueBinding labelValueBinding8, ClickCopyTextView clickCopyTextView, ClickCopyTextView clickCopyTextView2) {
        super(component, view, imageView, labelValueBinding, labelValueBinding2, labelValueBinding3, labelValueBinding4, labelValueBinding5, labelValueBinding6, labelValueBinding7, linearLayout, labelValueBinding8, clickCopyTextView, clickCopyTextView2);
    }

    public ApkPropertiesBinding(View root) {
        // 14 is the total slot count (0 to 13) and matches the IncludedLayouts size in the static
        // block. The private constructor then picks each view out of the returned array.
        this(root, ViewDataBinding.mapBindings(root, 14, sIncludes2, sparseIdMap));
    }

    private ApkPropertiesBinding(View root, Object[] bindings) {
        // The slot order follows the layout, not the parameter order. The first row parameter
        // takes slot 8 and the last takes slot 5. Slot 0 is the root, 1 the image, 2 and 3 the
        // copy text views, and 4 the linear layout that holds the rows. Changing an index hands a
        // row the wrong view.
        this(null, root, (ImageView) bindings[1], (LabelValueBinding) bindings[8], (LabelValueBinding) bindings[6], (LabelValueBinding) bindings[7], (LabelValueBinding) bindings[11], (LabelValueBinding) bindings[10], (LabelValueBinding) bindings[12], (LabelValueBinding) bindings[9], (LinearLayout) bindings[4], (LabelValueBinding) bindings[5], (ClickCopyTextView) bindings[3], (ClickCopyTextView) bindings[2]);
        // All bits stay set until invalidateAll at the end replaces them with 0x100000.
        this.mDirtyFlags = -1L;
        // Clears the tag the layout put on this view, so the view no longer carries it after
        // binding.
        this.iconView.setTag(null);
        // included bindings point back to the binding that contains them
        if (this.labelRow1 != null) {
            this.labelRow1.containingBinding = this;
        }
        if (this.labelRow2 != null) {
            this.labelRow2.containingBinding = this;
        }
        if (this.labelRow3 != null) {
            this.labelRow3.containingBinding = this;
        }
        if (this.labelRow4 != null) {
            this.labelRow4.containingBinding = this;
        }
        if (this.labelRow5 != null) {
            this.labelRow5.containingBinding = this;
        }
        if (this.labelRow6 != null) {
            this.labelRow6.containingBinding = this;
        }
        if (this.labelRow7 != null) {
            this.labelRow7.containingBinding = this;
        }
        this.container.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        if (this.labelRow8 != null) {
            this.labelRow8.containingBinding = this;
        }
        this.valueView.setTag(null);
        this.summaryView.setTag(null);
        // Links the root view to this binding, so the binding can be found again from the view.
        setRootTag(root);
        // Schedules the first full bind and also invalidates every included row.
        invalidateAll();
    }

    /**
     * Re-reads only the view-model fields whose bits are dirty, registers each one under its local
     * field id so later changes come back through onFieldChange, writes the values into the views
     * and rows, and then lets each row bind itself.
     */
    @Override
    public final void executeBindings() {
        PropertyItem propertyItem;
        PropertyItem propertyItem2;
        PropertyItem propertyItem3;
        PropertyItem propertyItem4;
        PropertyItem propertyItem5;
        PropertyItem propertyItem6;
        PropertyItem propertyItem7;
        PropertyItem propertyItem8;
        CharSequence charSequence;
        CharSequence charSequence2;
        long j = 0;
        // Copies and zeroes the bits in one locked step. A change that arrives during the bind
        // then sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // A null view model is allowed: every field below then resolves to null, and the rows and
        // texts are cleared.
        ApkInfoViewModel apkInfoViewModel = this.viewModel;
        Drawable drawable = null;
        // 0x1cfcc6 is the union of every field mask below: bits 1, 2, 6, 7, 10 to 15 and 18, plus
        // 0x80000 and 0x100000. When none of them is set, all locals become null and only the
        // child rows run.
        if ((0x1cfcc6L & j) != 0) {
            // Each mask is one field bit plus the two shared bits. For example, 0x180002 is bit 1
            // (packageNameItem) or 0x80000 or 0x100000. A full invalidation therefore re-reads
            // every field.
            if ((j & 0x180002L) != 0) {
                if (apkInfoViewModel != null) {
                    propertyItem = apkInfoViewModel.packageNameItem;
                } else {
                    propertyItem = null;
                }
                // Registering the item under id 1 sends its change callbacks to onFieldChange case
                // 1, which sets bit 0x2. Passing null drops any earlier registration for that id.
                updateRegistration(1, propertyItem);
            } else {
                propertyItem = null;
            }
            if ((j & 0x180004L) != 0) {
                if (apkInfoViewModel != null) {
                    propertyItem2 = apkInfoViewModel.sdkLevels;
                } else {
                    propertyItem2 = null;
                }
                updateRegistration(2, propertyItem2);
            } else {
                propertyItem2 = null;
            }
            if ((j & 0x180040L) != 0) {
                if (apkInfoViewModel != null) {
                    propertyItem3 = apkInfoViewModel.installedVersion;
                } else {
                    propertyItem3 = null;
                }
                updateRegistration(6, propertyItem3);
            } else {
                propertyItem3 = null;
            }
            if ((j & 0x180080L) != 0) {
                if (apkInfoViewModel != null) {
                    propertyItem4 = apkInfoViewModel.internalDataPath;
                } else {
                    propertyItem4 = null;
                }
                updateRegistration(7, propertyItem4);
            } else {
                propertyItem4 = null;
            }
            // appLabel and packageAndCode are ObservableField holders whose current value is read
            // and shown as text. PropertyItem objects are instead handed whole to a row.
            if ((j & 0x180400L) != 0) {
                ObservableField holder;
                if (apkInfoViewModel != null) {
                    holder = apkInfoViewModel.appLabel;
                } else {
                    holder = null;
                }
                updateRegistration(10, holder);
                if (holder != null) {
                    charSequence = (CharSequence) holder.get();
                } else {
                    charSequence = null;
                }
            } else {
                charSequence = null;
            }
            if ((j & 0x180800L) != 0) {
                if (apkInfoViewModel != null) {
                    propertyItem6 = apkInfoViewModel.apkId;
                } else {
                    propertyItem6 = null;
                }
                updateRegistration(11, propertyItem6);
            } else {
                propertyItem6 = null;
            }
            if ((j & 0x181000L) != 0) {
                if (apkInfoViewModel != null) {
                    propertyItem7 = apkInfoViewModel.installedPath;
                } else {
                    propertyItem7 = null;
                }
                updateRegistration(12, propertyItem7);
            } else {
                propertyItem7 = null;
            }
            if ((j & 0x182000L) != 0) {
                ObservableField holder3;
                if (apkInfoViewModel != null) {
                    holder3 = apkInfoViewModel.packageAndCode;
                } else {
                    holder3 = null;
                }
                updateRegistration(13, holder3);
                if (holder3 != null) {
                    charSequence2 = (CharSequence) holder3.get();
                } else {
                    charSequence2 = null;
                }
            } else {
                charSequence2 = null;
            }
            if ((j & 0x184000L) != 0) {
                if (apkInfoViewModel != null) {
                    propertyItem5 = apkInfoViewModel.uid;
                } else {
                    propertyItem5 = null;
                }
                updateRegistration(14, propertyItem5);
            } else {
                propertyItem5 = null;
            }
            if ((j & 0x188000L) != 0) {
                if (apkInfoViewModel != null) {
                    propertyItem8 = apkInfoViewModel.apkSize;
                } else {
                    propertyItem8 = null;
                }
                updateRegistration(15, propertyItem8);
            } else {
                propertyItem8 = null;
            }
            // Bit 18 (0x40000) tracks the icon holder. 0x1c0000 is 0x40000 or 0x80000 or 0x100000.
            // drawable stays null when the holder or the view model is missing.
            if ((j & 0x1c0000L) != 0) {
                ObservableField holder4;
                if (apkInfoViewModel != null) {
                    holder4 = apkInfoViewModel.icon;
                } else {
                    holder4 = null;
                }
                updateRegistration(18, holder4);
                if (holder4 != null) {
                    drawable = (Drawable) holder4.get();
                }
            }
        } else {
            // No field bit is dirty. Every setter below tests a mask that shares no bit with j, so
            // these nulls are never written to a view.
            drawable = null;
            propertyItem = null;
            propertyItem2 = null;
            propertyItem3 = null;
            propertyItem4 = null;
            charSequence = null;
            propertyItem5 = null;
            propertyItem6 = null;
            propertyItem7 = null;
            charSequence2 = null;
            propertyItem8 = null;
        }
        // Each view is touched only when its own mask is dirty, so an update to one field leaves
        // the others as they are.
        if ((j & 0x1c0000L) != 0) {
            this.iconView.setImageDrawable(drawable);
        }
        if ((j & 0x180800L) != 0) {
            // The rows are paired with fields as follows: row 1 apkId, row 2 sdkLevels, row 3
            // apkSize, row 4 internalDataPath, row 5 installedPath, row 6 uid, row 7
            // installedVersion, row 8 packageNameItem. Each test must use the same bit the field
            // was registered under above.
            this.labelRow1.setItem(propertyItem6);
        }
        if ((j & 0x180004L) != 0) {
            this.labelRow2.setItem(propertyItem2);
        }
        if ((j & 0x188000L) != 0) {
            this.labelRow3.setItem(propertyItem8);
        }
        if ((j & 0x180080L) != 0) {
            this.labelRow4.setItem(propertyItem4);
        }
        if ((j & 0x181000L) != 0) {
            this.labelRow5.setItem(propertyItem7);
        }
        if ((j & 0x184000L) != 0) {
            this.labelRow6.setItem(propertyItem5);
        }
        if ((j & 0x180040L) != 0) {
            this.labelRow7.setItem(propertyItem3);
        }
        if ((j & 0x180002L) != 0) {
            this.labelRow8.setItem(propertyItem);
        }
        if ((j & 0x182000L) != 0) {
            // valueView shows the packageAndCode text, and summaryView below shows the appLabel
            // text.
            TextViewBindingAdapter.setText(this.valueView, charSequence2);
        }
        if ((j & 0x180400L) != 0) {
            TextViewBindingAdapter.setText(this.summaryView, charSequence);
        }
        // Runs on every pass, after the parent has handed the rows their new items. The library's
        // executeBindingsInternal returns early for a row that has nothing pending.
        this.labelRow8.executeBindingsInternal();
        this.labelRow2.executeBindingsInternal();
        this.labelRow3.executeBindingsInternal();
        this.labelRow1.executeBindingsInternal();
        this.labelRow7.executeBindingsInternal();
        this.labelRow5.executeBindingsInternal();
        this.labelRow4.executeBindingsInternal();
        this.labelRow6.executeBindingsInternal();
    }

    /**
     * Reports true if this binding's own bits are non-zero or any of the eight rows has pending
     * work. It stops at the first true.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.labelRow8.hasPendingBindings()) {
            return true;
        }
        if (this.labelRow2.hasPendingBindings()) {
            return true;
        }
        if (this.labelRow3.hasPendingBindings()) {
            return true;
        }
        if (this.labelRow1.hasPendingBindings()) {
            return true;
        }
        if (this.labelRow7.hasPendingBindings()) {
            return true;
        }
        if (this.labelRow5.hasPendingBindings()) {
            return true;
        }
        if (this.labelRow4.hasPendingBindings()) {
            return true;
        }
        if (this.labelRow6.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the bits with 0x100000 instead of OR-ing, which matches every field mask. For
     * example, after this call j is 0x100000, and 0x100000 & 0x180002 is non-zero, so
     * packageNameItem is read again. The rows are invalidated too before the rebind is requested.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1048576L;
        }
        this.labelRow8.invalidateAll();
        this.labelRow2.invalidateAll();
        this.labelRow3.invalidateAll();
        this.labelRow1.invalidateAll();
        this.labelRow7.invalidateAll();
        this.labelRow5.invalidateAll();
        this.labelRow4.invalidateAll();
        this.labelRow6.invalidateAll();
        requestRebind();
    }

    // Each observed field id sets its own dirty bit (1 << localFieldId).
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        switch (localFieldId) {
            case 0:
                {
                    LabelValueBinding binding = (LabelValueBinding) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 1L;
                            return true;
                        }
                    }
                    break;
                }
            case 1:
                {
                    PropertyItem item = (PropertyItem) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 2L;
                            return true;
                        }
                    }
                    break;
                }
            case 2:
                {
                    PropertyItem item = (PropertyItem) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 4L;
                            return true;
                        }
                    }
                    break;
                }
            case 3:
                {
                    LabelValueBinding binding = (LabelValueBinding) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 8L;
                            return true;
                        }
                    }
                    break;
                }
            case 4:
                {
                    LabelValueBinding binding = (LabelValueBinding) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x10L;
                            return true;
                        }
                    }
                    break;
                }
            case 5:
                {
                    LabelValueBinding binding = (LabelValueBinding) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x20L;
                            return true;
                        }
                    }
                    break;
                }
            case 6:
                {
                    PropertyItem item = (PropertyItem) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x40L;
                            return true;
                        }
                    }
                    break;
                }
            case 7:
                {
                    PropertyItem item = (PropertyItem) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x80L;
                            return true;
                        }
                    }
                    break;
                }
            case 8:
                {
                    LabelValueBinding binding = (LabelValueBinding) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x100L;
                            return true;
                        }
                    }
                    break;
                }
            case 9:
                {
                    LabelValueBinding binding = (LabelValueBinding) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x200L;
                            return true;
                        }
                    }
                    break;
                }
            case 10:
                {
                    // Cases 10, 13 and 18 are the ObservableField holders for appLabel,
                    // packageAndCode and icon. Setting 0x400, 0x2000 or 0x40000 re-reads only that
                    // holder on the next pass.
                    ObservableField holder = (ObservableField) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x400L;
                            return true;
                        }
                    }
                    break;
                }
            case 11:
                {
                    PropertyItem item = (PropertyItem) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x800L;
                            return true;
                        }
                    }
                    break;
                }
            case 12:
                {
                    PropertyItem item = (PropertyItem) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x1000L;
                            return true;
                        }
                    }
                    break;
                }
            case 13:
                {
                    ObservableField holder = (ObservableField) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x2000L;
                            return true;
                        }
                    }
                    break;
                }
            case 14:
                {
                    PropertyItem item = (PropertyItem) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x4000L;
                            return true;
                        }
                    }
                    break;
                }
            case 15:
                {
                    PropertyItem item = (PropertyItem) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x8000L;
                            return true;
                        }
                    }
                    break;
                }
            case 16:
                {
                    LabelValueBinding binding = (LabelValueBinding) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x10000L;
                            return true;
                        }
                    }
                    break;
                }
            case 17:
                {
                    LabelValueBinding binding = (LabelValueBinding) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x20000L;
                            return true;
                        }
                    }
                    break;
                }
            case 18:
                {
                    ObservableField holder = (ObservableField) obj;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 0x40000L;
                            return true;
                        }
                    }
                    break;
                }
            default:
                break;
        }
        return false;
    }

    static {
        // The size 14 must equal the slot count passed to mapBindings.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(14);
        sIncludes2 = includedLayouts;
        // Index 4 is the layout that contains the includes. The three arrays run in parallel: the
        // layout name, the target slot from 5 to 12, and the resource for each of the eight rows.
        includedLayouts.setIncludes(4, new String[]{"apk_property_item", "apk_property_item", "apk_property_item", "apk_property_item", "apk_property_item", "apk_property_item", "apk_property_item", "apk_property_item"}, new int[]{5, 6, 7, 8, 9, 10, 11, 12}, new int[]{R.layout.apk_property_item, R.layout.apk_property_item, R.layout.apk_property_item, R.layout.apk_property_item, R.layout.apk_property_item, R.layout.apk_property_item, R.layout.apk_property_item, R.layout.apk_property_item});
        SparseIntArray sparseIntArray = new SparseIntArray();
        // header_rl has no binding expression. It is captured in slot 13 only so that mapBindings
        // records it.
        sparseIntArray.put(R.id.header_rl, 13);
        sparseIdMap = sparseIntArray;
    }
}
