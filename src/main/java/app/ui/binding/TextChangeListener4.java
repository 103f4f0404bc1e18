/*
 * Inverse-binding listener that copies a form value back into the EditorState of its binding. Kind
 * 0 copies the checkbox into checked; any other kind copies the nameInput text into privateKey.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import state.EditorState;

public final class TextChangeListener4 implements InverseBindingListener {

    public final int kind;
    public final ConnectionFormBinding2 binding;

    public TextChangeListener4(ConnectionFormBinding2 binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (kind) {
            case 0: {
                final SettingsFormBinding2 binding = this.binding;
                final boolean checked = binding.checkBox.isChecked();
                final EditorState viewModel = binding.viewModel;
                if (viewModel != null) {
                    // A null view model drops the edit. The field is written and notified only
                    // when the value differs, so when a forward binding sets the view and triggers
                    // this listener again, it ends without a further notify.
                    if (viewModel.checked != checked) {
                        viewModel.checked = checked;
                        // Property ids 21 (checked) and 131 (privateKey) must match the ids that
                        // observers listen for.
                        viewModel.notifyPropertyChanged(21);
                    }
                }
                return;
            }
            default: {
                final SettingsFormBinding2 binding = this.binding;
                final String text = TextViewBindingAdapter.getTextString(binding.nameInput);
                final EditorState viewModel = binding.viewModel;
                if (viewModel != null) {
                    if (!text.equals(viewModel.privateKey)) {
                        viewModel.privateKey = text.toString();
                        viewModel.notifyPropertyChanged(131);
                    }
                }
                return;
            }
        }
    }
}
