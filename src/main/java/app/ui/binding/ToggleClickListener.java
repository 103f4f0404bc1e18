/*
 * Writes a two-way-bound control's state back into the CompressionSettings held by a
 * ViewOptionsBinding when the control changes. Observers are notified only when a value actually
 * moves.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.CompressionSettings;
import app.archive.ViewMode;

public final class ToggleClickListener implements InverseBindingListener {
    // 0: encryption check box, otherwise: details view toggle
    public final int kind;
    public final ViewOptionsBinding owner;

    public ToggleClickListener(ViewOptionsBinding owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChange() {
        switch (this.kind) {
            case 0:
                ViewOptionsBinding $this$apply = this.owner;
                boolean enc = $this$apply.sortReverseCheck.isChecked();
                CompressionSettings localCompressionSettings = $this$apply.viewState;
                // Returns without notifying when no settings are bound or the flag already
                // matches, so observers see property 141 only on a real change.
                if (localCompressionSettings == null || localCompressionSettings.encrypted == enc) return;
                localCompressionSettings.encrypted = enc;
                localCompressionSettings.notifyPropertyChanged(141);
                return;

            default:
                $this$apply = this.owner;
                boolean binding = $this$apply.detailsViewButton.checked;
                localCompressionSettings = $this$apply.viewState;
                if (localCompressionSettings == null) return;
                // Only a switch to DETAILS is handled: an unchecked button leaves target as it is,
                // and notifyChange signals every property at once.
                if (localCompressionSettings.target != ViewMode.DETAILS && binding) {
                    localCompressionSettings.target = ViewMode.DETAILS;
                    localCompressionSettings.notifyChange();
                }
        }
    }
}
