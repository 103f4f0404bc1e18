/*
 * Writes check-box state from a ViewOptionsBinding back into its CompressionSettings as an
 * inverse-binding listener. Mode 0 handles the simple-view button, and any other mode handles the
 * sort-by-size button. Each writes only when its button is checked, the settings exist and the
 * value differs, then calls notifyChange so bound views refresh.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.CompressionSettings;
import app.archive.ViewMode;

public final class ToggleCallback implements InverseBindingListener {
    public final int mode;
    public final ViewOptionsBinding fragment;

    public ToggleCallback(ViewOptionsBinding viewOptionsFragment, int i) {
        this.mode = i;
        this.fragment = viewOptionsFragment;
    }

    @Override
    public final void onChange() {
        switch (this.mode) {
            case 0:
                ViewOptionsBinding viewOptionsFragment = this.fragment;
                boolean z = viewOptionsFragment.simpleViewButton.checked;
                CompressionSettings compressionSettings = viewOptionsFragment.viewState;
                if (compressionSettings != null) {
                    ViewMode viewMode = compressionSettings.target;
                    ViewMode viewMode2 = ViewMode.SIMPLE;
                    // When checked and the target is not already SIMPLE, target becomes SIMPLE;
                    // unchecking leaves target as it was.
                    if (viewMode != viewMode2 && z) {
                        compressionSettings.target = viewMode2;
                        compressionSettings.notifyChange();
                        return;
                    }
                    return;
                }
                return;
            default:
                ViewOptionsBinding viewOptionsFragment2 = this.fragment;
                boolean sortBySize = viewOptionsFragment2.sortBySizeButton.checked;
                CompressionSettings compressionSettings2 = viewOptionsFragment2.viewState;
                // Level 3 is set only when the button is checked. Unchecking it never reverts the
                // level.
                if (compressionSettings2 != null && compressionSettings2.level != 3 && sortBySize) {
                    compressionSettings2.level = 3;
                    compressionSettings2.notifyChange();
                    return;
                }
                return;
        }
    }
}
