/*
 * Two-way binding callback for one check box in the permission-item form, chosen by a kind code.
 * On change it reads the box state and writes it back into the AppFilterOptions model, then
 * notifies the matching property id. Kind 0 drives bit 0x40 of currentMask, kind 1 the showSystem
 * flag, and any other kind bit 0x800. An unchanged value returns early, so a model update does not
 * echo back as a second write.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.AppFilterOptions;

public final class CheckBoxChangeListener implements InverseBindingListener {
    /**
     * Selects the check box and model field to use. Any value other than 0 or 1 falls into the
     * default branch.
     */
    public final int kind;
    public final FilePermissionItemBinding binding;

    public CheckBoxChangeListener(FilePermissionItemBinding filePermissionItemBinding, int i) {
        this.kind = i;
        this.binding = filePermissionItemBinding;
    }

    @Override
    public final void onChange() {
        int i;
        boolean isChecked;
        switch (this.kind) {
            case 0:
                FilePermissionItemBinding filePermissionItemBinding = this.binding;
                isChecked = filePermissionItemBinding.ownerExecBox.isChecked();
                AppFilterOptions appFilterOptions = filePermissionItemBinding.viewModel;
                // With no view model there is nothing to write back to, so the change is dropped.
                if (appFilterOptions != null) {
                    int i2 = appFilterOptions.currentMask;
                    // Only toggle bit 0x40 when it differs from the check box.
                    if (isChecked == ((i2 & 64) == 64)) {
                        return;
                    }
                    if (isChecked) {
                        i = i2 | 64;
                    } else {
                        // -65 is ~64, so only bit 0x40 is cleared. For example, a mask of 0x1C0
                        // becomes 0x180.
                        i = i2 & (-65);
                    }
                    appFilterOptions.currentMask = i;
                    appFilterOptions.notifyPropertyChanged(179);
                    // Called only when the mask really changed, after the property notification.
                    appFilterOptions.onMaskChanged();
                    return;
                }
                return;
            case 1:
                FilePermissionItemBinding filePermissionItemBinding2 = this.binding;
                isChecked = filePermissionItemBinding2.showSystemBox.isChecked();
                AppFilterOptions appFilterOptions2 = filePermissionItemBinding2.viewModel;
                // Returns before notifying when there is no model or showSystem already equals the
                // box state.
                if (appFilterOptions2 == null || appFilterOptions2.showSystem == isChecked) {
                    return;
                }
                appFilterOptions2.showSystem = isChecked;
                appFilterOptions2.notifyPropertyChanged(136);
                return;
            default:
                FilePermissionItemBinding filePermissionItemBinding3 = this.binding;
                isChecked = filePermissionItemBinding3.setUidBox.isChecked();
                AppFilterOptions appFilterOptions3 = filePermissionItemBinding3.viewModel;
                if (appFilterOptions3 != null) {
                    int i3 = appFilterOptions3.currentMask;
                    // Only toggle bit 0x800 when it differs from the check box.
                    if (isChecked == ((i3 & 2048) == 2048)) {
                        return;
                    }
                    if (isChecked) {
                        i = i3 | 2048;
                    } else {
                        // -2049 is ~2048, so only bit 0x800 is cleared. For example, a mask of
                        // 0x840 becomes 0x040.
                        i = i3 & (-2049);
                    }
                    appFilterOptions3.currentMask = i;
                    appFilterOptions3.notifyPropertyChanged(150);
                    appFilterOptions3.onMaskChanged();
                    return;
                }
                return;
        }
    }
}
