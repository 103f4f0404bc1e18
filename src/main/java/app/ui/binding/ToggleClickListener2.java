package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.CompressionSettings;
import app.archive.ViewMode;


/**
 * Two-way write-back for the view options toggles. Mode 0 handles the sort-by-date button, and any
 * other mode handles the grid button.
 */
public final class ToggleClickListener2 implements InverseBindingListener {
    public final int mode;
    public final ViewOptionsBinding owner;

    public ToggleClickListener2(ViewOptionsBinding viewOptionsBinding, int mode) {
        this.mode = mode;
        this.owner = viewOptionsBinding;
    }

    @Override // databinding.ChangeListener
    public final void onChange() {
        int mode = this.mode;
        if (mode == 0) {
            ViewOptionsBinding viewOptionsBinding = this.owner;
            boolean checked = viewOptionsBinding.sortByDateButton.checked;
            CompressionSettings compressionSettings = viewOptionsBinding.viewState;
            // Only a toggle that becomes checked writes to the settings, and only when the value
            // actually differs. This keeps notifyChange from firing again when the binding pushes the
            // same value back. Unchecking never clears the setting.
            if (compressionSettings != null && compressionSettings.level != 5 && checked) {
                compressionSettings.level = 5;
                compressionSettings.notifyChange();
            }
        } else {
            ViewOptionsBinding viewOptionsBinding = this.owner;
            boolean checked = viewOptionsBinding.gridViewButton.checked;
            CompressionSettings compressionSettings = viewOptionsBinding.viewState;
            if (compressionSettings != null && compressionSettings.target != ViewMode.GRID && checked) {
                compressionSettings.target = ViewMode.GRID;
                compressionSettings.notifyChange();
            }
        }
    }
}
