/*
 * Writes text typed into one of two inputs of a form binding back into that binding's EditorState,
 * choosing the input and the property by kind.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import state.EditorState;

public final class TextSyncListener2 implements InverseBindingListener {
    public final int kind;
    public final ConnectionFormBinding2 binding;

    public TextSyncListener2(ConnectionFormBinding2 binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    // copies the edited text back into the view model
    @Override
    public final void onChange() {
        // Kind 0 copies primaryInput into host; every other kind copies valueInput into username.
        switch (kind) {
            case 0:
                {
                    SettingsFormBinding2 binding = this.binding;
                    String text = TextViewBindingAdapter.getTextString(binding.primaryInput);
                    EditorState vm = binding.viewModel;
                    // In either branch nothing is written when there is no view model or the text
                    // already matches. The property-changed notification, and any rebind it
                    // causes, therefore fire only on a real edit.
                    if (vm != null && !text.equals(vm.host)) {
                        vm.host = text.toString();
                        vm.notifyPropertyChanged(75);
                    }
                    return;
                }
            default:
                {
                    SettingsFormBinding2 binding = this.binding;
                    String text = TextViewBindingAdapter.getTextString(binding.valueInput);
                    EditorState vm = binding.viewModel;
                    if (vm != null && !text.equals(vm.username)) {
                        vm.username = text.toString();
                        vm.notifyPropertyChanged(182);
                    }
                    return;
                }
        }
    }
}
