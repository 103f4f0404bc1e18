/*
 * Writes the state of one of two ViewOptionsBinding buttons back into its CompressionSettings when
 * that button is checked, then calls notifyChange.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.CompressionSettings;
import app.archive.ViewMode;


public final class ModeUpdateRunnable implements InverseBindingListener {
    // 0 writes back the sort-by-name choice, anything else the small grid mode
    public final int kind;
    public final ViewOptionsBinding owner;

    public ModeUpdateRunnable(final ViewOptionsBinding owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChange() {
        switch (this.kind) {
            default: {
                final ViewOptionsBinding owner = this.owner;
                final boolean enabled = owner.gridSmallViewButton.checked;
                final CompressionSettings viewState = owner.viewState;
                // Only a checked button writes, setting target to GRID_SMALL when it differs;
                // unchecking, an equal value or a null viewState sends no notification.
                if (viewState != null && viewState.target != ViewMode.GRID_SMALL && enabled) {
                    viewState.target = ViewMode.GRID_SMALL;
                    viewState.notifyChange();
                    return;
                }
                break;
            }
            case 0: {
                final ViewOptionsBinding owner = this.owner;
                final boolean enabled2 = owner.sortByNameButton.checked;
                final CompressionSettings viewState2 = owner.viewState;
                // The sort-by-name button sets level to 1 under the same rules.
                if (viewState2 != null && viewState2.level != 1 && enabled2) {
                    viewState2.level = 1;
                    viewState2.notifyChange();
                }
            }
        }
    }
}
