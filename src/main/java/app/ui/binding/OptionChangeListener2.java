/*
 * Inverse-binding listener that copies a user edit in a FilePermissionItemBinding back into the
 * permission mask of its AppFilterOptions, choosing the source view by the id it was built with.
 * Id 0, and any id other than 1, toggles a single bit from a check box, then notifies that
 * property and calls onMaskChanged. Id 1 parses the whole mode text as octal. Each branch writes
 * only when the value actually differs, so re-reading an unchanged view fires no notification.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;

import app.archive.AppFilterOptions;

public final class OptionChangeListener2 implements InverseBindingListener {
    public final int id;
    public final FilePermissionItemBinding binding;

    public OptionChangeListener2(FilePermissionItemBinding binding, int id) {
        this.id = id;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (id) {
            case 0: {
                FilePermissionItemBinding binding = this.binding;
                boolean newval = binding.groupExecBox.isChecked();
                AppFilterOptions vmodel = binding.viewModel;
                if (vmodel != null) {
                    int mask = vmodel.currentMask;
                    // Bit 8 is octal 010, the group execute bit of a Unix mode. For example, mask
                    // 0644 with the box checked becomes 0654.
                    if (newval != ((mask & 8) == 8)) {
                        vmodel.currentMask = newval ? mask | 8 : mask & ~8;
                        vmodel.notifyPropertyChanged(67);
                        vmodel.onMaskChanged();
                    }
                }
                return;
            }
            case 1: {
                FilePermissionItemBinding binding = this.binding;
                String text = TextViewBindingAdapter.getTextString(binding.modeText);
                AppFilterOptions vmodel = binding.viewModel;
                if (vmodel != null) {
                    // Text shorter than four characters is ignored, so partial input such as "75"
                    // does not overwrite the mask. For example, "0755" parses in base 8 to 493.
                    if (!TextUtils.isEmpty(text) && text.length() >= 4) {
                        try {
                            int mode = Integer.valueOf(text.toString(), 8);
                            if (vmodel.currentMask != mode) {
                                vmodel.currentMask = mode;
                                // This branch calls notifyChange, which refreshes every property,
                                // and unlike the check-box branches it does not call
                                // onMaskChanged.
                                vmodel.notifyChange();
                            }
                        } catch (NumberFormatException e) {
                            // not a valid octal mode; the current mask is kept
                        }
                    }
                }
                return;
            }
            default: {
                FilePermissionItemBinding binding = this.binding;
                boolean newval = binding.ownerReadBox.isChecked();
                AppFilterOptions vmodel = binding.viewModel;
                if (vmodel != null) {
                    int mask = vmodel.currentMask;
                    // 0x100 is octal 0400, the owner read bit. For example, mask 0244 becomes 0644
                    // when the box is checked.
                    if (newval != ((mask & 0x100) == 0x100)) {
                        vmodel.currentMask = newval ? mask | 0x100 : mask & ~0x100;
                        vmodel.notifyPropertyChanged(180);
                        vmodel.onMaskChanged();
                    }
                }
                return;
            }
        }
    }

}
