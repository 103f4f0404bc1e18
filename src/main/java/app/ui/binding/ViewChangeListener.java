/*
 * Writes edits from two form views back into the binding's EditorState view model: kind 0 copies
 * the secondaryInput text into passphrase, and any other kind copies enabledSwitch's checked state
 * into useKey.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import state.EditorState;

public final class ViewChangeListener implements InverseBindingListener {
    public final int kind;
    public final ConnectionFormBinding2 binding;

    public ViewChangeListener(ConnectionFormBinding2 binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (kind) {
            case 0: {
                SettingsFormBinding2 binding = this.binding;
                String newValue = TextViewBindingAdapter.getTextString(binding.secondaryInput);
                EditorState acknowledgeState = binding.viewModel;
                // A null view model skips the write, and so does an unchanged value, so the
                // notification, id 126 here, fires only on a real change.
                if (acknowledgeState != null
                        && !newValue.equals(acknowledgeState.passphrase
                )) {
                    acknowledgeState.passphrase = newValue.toString();
                    acknowledgeState.notifyPropertyChanged(126);
                }
                break;
            }
            default: {
                SettingsFormBinding2 binding = this.binding;
                boolean localSelf = binding.enabledSwitch.isChecked();
                EditorState destDb = binding.viewModel;
                // The same rule holds for the switch, which notifies id 47 only when useKey
                // actually flips.
                if (destDb != null
                        && localSelf != destDb.useKey
                ) {
                    destDb.useKey = localSelf;
                    destDb.notifyPropertyChanged(47);
                }
                break;
            }
        }
    }
}
