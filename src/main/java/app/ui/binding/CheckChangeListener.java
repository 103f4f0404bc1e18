/*
 * Pushes checkbox changes from an OptionsBinding back into its DiffOptions model, with switchId
 * choosing the checkbox and the model value. Each branch reads the box, compares it with the
 * model's current value, and writes and notifies only when they differ. That way the notification
 * that rebinds the box does not cause a second write. Nothing happens while the model is null.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import diff.ui.DiffOptions;

public final class CheckChangeListener implements InverseBindingListener {
    public final int switchId;
    public final OptionsBinding owner;

    public CheckChangeListener(OptionsBinding viewBinding, int sourceId) {
        this.switchId = sourceId;
        owner = viewBinding;
    }

    @Override
    public final void onChange() {
        switch(switchId) {
            case 0: {
                OptionsBinding binding = this.owner;
                boolean callbackArg_0 = binding.checkBoxTwo.isChecked();
                DiffOptions viewModel = binding.model;
                if (viewModel != null) {
                    // bit 0x800000 of the diff flags mirrors this checkbox
                    boolean viewModelInlineDiff = (viewModel.diffFlags & 0x800000) == 0x800000;

                    // Example: with diffFlags 0x800005 and the box unchecked, the mask clears the
                    // bit to give 0x000005, and property 35 is notified.
                    if (callbackArg_0 != viewModelInlineDiff) {
                        viewModel.diffFlags = callbackArg_0 ? (viewModel.diffFlags | 0x800000)
                                : (viewModel.diffFlags & ~0x800000);
                        viewModel.notifyPropertyChanged(35);
                    }
                }
                break;
            }
            default: {
                OptionsBinding binding = this.owner;
                boolean callbackArg_0 = binding.checkBoxSeven.isChecked();
                DiffOptions viewModel = binding.model;
                if (viewModel != null) {
                    boolean viewModelIsSplitDiff = viewModel.inlineFlags == 2;

                    // When the box is checked and inlineFlags isn't 2, inlineFlags becomes 2 and
                    // the property ids 109, 73 and 74 are notified.
                    if (callbackArg_0 != viewModelIsSplitDiff) {
                        viewModel.inlineFlags = callbackArg_0 ? 2 : viewModel.inlineFlags;
                        viewModel.notifyPropertyChanged(109);
                        viewModel.notifyPropertyChanged(73);
                        viewModel.notifyPropertyChanged(74);
                    }
                }
                break;
            }
        }
    }
}
