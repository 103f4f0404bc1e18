/*
 * Writes checkbox changes from an OptionsBinding back into its DiffOptions model. Mode 0 maps
 * checkBoxOne onto bit 32768 of diffFlags, and any other mode maps checkBoxSix onto whether
 * inlineFlags is zero.
 */
package app.ui.binding;


import androidx.databinding.InverseBindingListener;
import diff.ui.DiffOptions;

public final class OptionCheckListener implements InverseBindingListener {
    /**
     * Selects the checkbox handled: 0 for checkBoxOne, anything else for checkBoxSix.
     */
    public final int mode;

    public final OptionsBinding binding;

    public OptionCheckListener(OptionsBinding viewBinding, int i) {
        this.mode = i;
        this.binding = viewBinding;
    }

    @Override
    public final void onChange() {
        int i = this.mode;
        OptionsBinding optionsBinding = this.binding;
        switch (i) {
            case 0:
                boolean isChecked = optionsBinding.checkBoxOne.isChecked();
                DiffOptions diffOptions = optionsBinding.model;
                if (diffOptions != null) {
                    int i2 = diffOptions.diffFlags;
                    // Nothing is written or notified when no model is bound or when the box
                    // already matches the flag.
                    if (isChecked != ((i2 & 32768) == 32768)) {
                        // Clear the related flag bits before the checked state is applied
                        int i3 = i2 & (-49154);
                        diffOptions.diffFlags = i3;
                        if (isChecked) {
                            // -49154 clears bits 0, 14 and 15 (1 + 16384 + 32768 = 49153). For
                            // example, 16385 becomes 0, then 32768 after checking.
                            i3 |= 32768;
                        }
                        diffOptions.diffFlags = i3;
                        diffOptions.notifyPropertyChanged(33);
                        diffOptions.notifyPropertyChanged(34);
                        diffOptions.notifyPropertyChanged(32);
                        return;
                    }
                    return;
                }
                return;
            default:
                boolean isChecked2 = optionsBinding.checkBoxSix.isChecked();
                DiffOptions diffOptions2 = optionsBinding.model;
                if (diffOptions2 != null) {
                    int i4 = diffOptions2.inlineFlags;
                    // Checked means inlineFlags is 0. Checking with inlineFlags 3 stores 0, while
                    // unchecking keeps the current value; the three notifications fire in both
                    // cases.
                    if (isChecked2 != (i4 == 0)) {
                        int i5 = isChecked2 ? 0 : i4;
                        diffOptions2.inlineFlags = i5;
                        diffOptions2.notifyPropertyChanged(109);
                        diffOptions2.notifyPropertyChanged(73);
                        diffOptions2.notifyPropertyChanged(74);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
