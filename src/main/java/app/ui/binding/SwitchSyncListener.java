/*
 * Writes a check box change from a SearchOptionsBinding back into its SearchOptions model. Mode 0
 * copies hiddenCheck into caseSensitive and notifies 52. Mode 1 copies the check box declared by
 * ConnectFormBinding into hidden and notifies 2. Any other mode copies timeOlderCheck into
 * recursive and notifies 49. Each case writes only when the value differs, and it does nothing
 * without a model.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.SearchOptions;

public final class SwitchSyncListener implements InverseBindingListener {
    public final SearchOptionsBinding binding;
    public final int mode;

    public SwitchSyncListener(SearchOptionsBinding searchOptionsBinding, int i) {
        this.mode = i;
        this.binding = searchOptionsBinding;
    }

    @Override
    public final void onChange() {
        switch (this.mode) {
            case 0: {
                SearchOptionsBinding searchOptionsBinding = this.binding;
                boolean isChecked = searchOptionsBinding.hiddenCheck.isChecked();
                SearchOptions searchOptions = searchOptionsBinding.model;
                if (searchOptions != null && isChecked != searchOptions.caseSensitive) {
                    searchOptions.caseSensitive = isChecked;
                    searchOptions.notifyPropertyChanged(52);
                    return;
                }
                return;
            }
            case 1: {
                // The binding is read through its ConnectFormBinding type, which declares checkBox
                // and model.
                ConnectFormBinding connectFormBinding = this.binding;
                boolean isChecked2 = connectFormBinding.checkBox.isChecked();
                SearchOptions searchOptions2 = connectFormBinding.model;
                if (searchOptions2 != null && searchOptions2.hidden != isChecked2) {
                    searchOptions2.hidden = isChecked2;
                    searchOptions2.notifyPropertyChanged(2);
                    return;
                }
                return;
            }
            default: {
                SearchOptionsBinding searchOptionsBinding2 = this.binding;
                boolean isChecked3 = searchOptionsBinding2.timeOlderCheck.isChecked();
                SearchOptions searchOptions3 = searchOptionsBinding2.model;
                if (searchOptions3 != null && searchOptions3.recursive != isChecked3) {
                    searchOptions3.recursive = isChecked3;
                    searchOptions3.notifyPropertyChanged(49);
                    return;
                }
                return;
            }
        }
    }
}
