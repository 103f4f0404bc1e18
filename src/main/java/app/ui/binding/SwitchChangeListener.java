/*
 * Inverse-binding listener that writes check-box states of a FilePermissionItemBinding back into
 * its AppFilterOptions, with the id given at construction choosing the box. Id 0, and any value
 * other than 1, flips one bit of currentMask, then notifies that property and calls onMaskChanged.
 * Id 1 sets the showUser flag and only notifies. Nothing is written when the model is null or
 * already matches the box.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.AppFilterOptions;

public final class SwitchChangeListener implements InverseBindingListener {
    public final int id;
    public final FilePermissionItemBinding binding;

    public SwitchChangeListener(FilePermissionItemBinding binding, int id) {
        this.id = id;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (id) {
            case 0: {
                FilePermissionItemBinding binding = this.binding;
                boolean newval = binding.otherExecBox.isChecked();
                AppFilterOptions vmodel = binding.viewModel;
                if (vmodel != null) {
                    int mask = vmodel.currentMask;
                    // Bit 0x1 is the others-execute bit. For example, mask 0754 with the box
                    // checked becomes 0755.
                    if (newval != ((mask & 0x1) == 0x1)) {
                        vmodel.currentMask = newval ? mask | 0x1 : mask & ~0x1;
                        vmodel.notifyPropertyChanged(120);
                        vmodel.onMaskChanged();
                    }
                }
                return;
            }
            case 1: {
                FilePermissionItemBinding binding = this.binding;
                boolean newval = binding.showUserBox.isChecked();
                AppFilterOptions vmodel = binding.viewModel;
                // showUser is a plain flag, not part of the mask, so onMaskChanged is not called
                // here.
                if (vmodel != null && vmodel.showUser != newval) {
                    vmodel.showUser = newval;
                    vmodel.notifyPropertyChanged(113);
                }
                return;
            }
            default: {
                FilePermissionItemBinding binding = this.binding;
                boolean newval = binding.setGidBox.isChecked();
                AppFilterOptions vmodel = binding.viewModel;
                if (vmodel != null) {
                    int mask = vmodel.currentMask;
                    // 0x400 is octal 02000, the set-group-id bit. For example, mask 0755 with the
                    // box checked becomes 02755.
                    if (newval != ((mask & 0x400) == 0x400)) {
                        vmodel.currentMask = newval ? mask | 0x400 : mask & ~0x400;
                        vmodel.notifyPropertyChanged(149);
                        vmodel.onMaskChanged();
                    }
                }
                return;
            }
        }
    }

}
