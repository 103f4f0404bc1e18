/*
 * Writes checkbox states back into the DiffOptions model of an OptionsBinding, as the
 * view-to-model half of a two-way binding. The id given at construction picks which checkbox and
 * which model field are synced, and nothing happens while the binding has no model.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import diff.ui.DiffOptions;

public final class CheckedChangeListener2 implements InverseBindingListener {

    public final int id;
    public final OptionsBinding binding;

    public CheckedChangeListener2(OptionsBinding binding, int id) {
        this.id = id;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        // Id 0 toggles bit 4 of diffFlags, e.g. flags 3 become 7 when checked and 7 becomes 3 when
        // cleared; every other id handles checkBoxFive and inlineFlags.
        switch (this.id) {
            case 0: {
                OptionsBinding binding = this.binding;
                boolean checked = binding.checkBoxTwelve.isChecked();
                DiffOptions viewModel = binding.model;
                if (viewModel != null) {
                    int flags1 = viewModel.diffFlags;
                    // The model is written and property 81 announced only when the checkbox
                    // disagrees with the stored bit, so echoing the same state back fires no
                    // change.
                    if (checked != ((flags1 & 4) == 4)) {
                        viewModel.diffFlags = checked ? (flags1 | 4) : (flags1 & ~4);
                        viewModel.notifyPropertyChanged(81);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                OptionsBinding binding = this.binding;
                boolean checked = binding.checkBoxFive.isChecked();
                DiffOptions viewModel = binding.model;
                if (viewModel != null) {
                    int flags1 = viewModel.inlineFlags;
                    if (checked != (flags1 == 1)) {
                        viewModel.inlineFlags = checked ? 1 : flags1;
                        viewModel.notifyPropertyChanged(109);
                        viewModel.notifyPropertyChanged(73);
                        viewModel.notifyPropertyChanged(74);
                        return;
                    }
                }
                return;
            }
        }
    }
}
