/*
 * Copies a user's edit from one control of a FilePermissionItemBinding back into its
 * AppFilterOptions model, and data binding calls it when that control changes. The mode picks the
 * control: 0 is the owner-write box, 1 the group spinner, 2 the other-read box, and any other
 * value the group-write box. Each box case flips one bit of currentMask, notifies that box's
 * property id and then calls onMaskChanged; the spinner case replaces currentFlags instead.
 * Nothing happens while the binding has no view model.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import android.text.TextUtils;

import app.archive.AppFilterOptions;
import app.files.IdLabel;

public final class CheckBoxSyncListener implements InverseBindingListener {
    public final FilePermissionItemBinding binding;
    public final int mode;

    public CheckBoxSyncListener(FilePermissionItemBinding filePermissionItemBinding, int i) {
        this.mode = i;
        this.binding = filePermissionItemBinding;
    }

    @Override
    public final void onChange() {
        switch (this.mode) {
            case 0: {
                FilePermissionItemBinding filePermissionItemBinding = this.binding;
                boolean isChecked = filePermissionItemBinding.ownerWriteBox.isChecked();
                AppFilterOptions model = filePermissionItemBinding.viewModel;
                if (model != null) {
                    int i = model.currentMask;
                    // The mask is rewritten only when the box disagrees with it, so a rebind that
                    // sets the box to the state it already has does not notify again.
                    if (isChecked != ((i & 128) == 128)) {
                        // -129 is the complement of 128, so only that bit clears. For example,
                        // mask 164 has bit 128 set, and unchecking the box gives 164 & -129 = 36.
                        model.currentMask = isChecked ? i | 128 : i & -129;
                        model.notifyPropertyChanged(181);
                        model.onMaskChanged();
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                FilePermissionItemBinding filePermissionItemBinding = this.binding;
                CharSequence charSequence = (CharSequence) filePermissionItemBinding.groupSpinner.getSelectedItem();
                AppFilterOptions model2 = filePermissionItemBinding.viewModel;
                // An empty or missing selection is ignored. Otherwise the selected text is a key
                // into appMap, and an unknown key also leaves currentFlags unchanged.
                if (model2 != null && !TextUtils.isEmpty(charSequence)) {
                    IdLabel item = (IdLabel) model2.appMap.get(charSequence.toString());
                    if (item != null) {
                        model2.currentFlags = item.id;
                        model2.notifyPropertyChanged(175);
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                FilePermissionItemBinding filePermissionItemBinding2 = this.binding;
                boolean isChecked2 = filePermissionItemBinding2.otherReadBox.isChecked();
                AppFilterOptions model3 = filePermissionItemBinding2.viewModel;
                if (model3 != null) {
                    int i2 = model3.currentMask;
                    if (isChecked2 != ((i2 & 4) == 4)) {
                        // -5 is the complement of 4. For example, mask 36 unchecked becomes 32,
                        // and mask 32 checked becomes 36.
                        model3.currentMask = isChecked2 ? i2 | 4 : i2 & -5;
                        model3.notifyPropertyChanged(121);
                        model3.onMaskChanged();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                FilePermissionItemBinding filePermissionItemBinding3 = this.binding;
                boolean isChecked3 = filePermissionItemBinding3.groupWriteBox.isChecked();
                AppFilterOptions model4 = filePermissionItemBinding3.viewModel;
                if (model4 != null) {
                    int i3 = model4.currentMask;
                    if (isChecked3 != ((i3 & 16) == 16)) {
                        // -17 is the complement of 16. For example, checking the box on mask 4
                        // gives 20.
                        model4.currentMask = isChecked3 ? i3 | 16 : i3 & -17;
                        model4.notifyPropertyChanged(69);
                        model4.onMaskChanged();
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
