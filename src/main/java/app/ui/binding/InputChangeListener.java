/*
 * Writes form input back into the ArchiveOptions model held by a PathPasswordBinding, so that
 * edits in the views reach the model. Id 0 copies the second text field into password; any other
 * id passes the fourth spinner's selected item to the model's j method. Nothing happens while the
 * binding has no model.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.archive.ArchiveOptions;

public final class InputChangeListener implements InverseBindingListener {

    public final int id;
    public final PathPasswordBinding binding;

    public InputChangeListener(PathPasswordBinding binding, int id) {
        this.id = id;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (this.id) {
            case 0: {
                FormBinding2 binding = this.binding;
                String text = TextViewBindingAdapter.getTextString(binding.secondInput);
                ArchiveOptions viewModel = binding.mViewModel;
                // The equality check skips the write when the text already matches, so an
                // unchanged password does not announce properties 127 and 151 again.
                if (viewModel != null && !text.equals(viewModel.password)) {
                    viewModel.password = text;
                    viewModel.notifyPropertyChanged(127);
                    viewModel.notifyPropertyChanged(151);
                    return;
                }
                return;
            }
            default: {
                FormBinding2 binding = this.binding;
                CharSequence text = (CharSequence) binding.fourthSpinner.getSelectedItem();
                ArchiveOptions viewModel = binding.mViewModel;
                if (viewModel != null) {
                    viewModel.j(text);
                    return;
                }
                return;
            }
        }
    }
}
