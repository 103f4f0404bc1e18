/*
 * Inverse-binding callback that copies a spinner's selected item back into the SearchOptions model
 * of its owning SearchOptionsBinding. mMode picks the pair: mode 0 copies timeNewerUnitSpinner
 * into sizeUnit, and any other mode copies sizeSpinner into endTime. Each write is followed by
 * notifyPropertyChanged with that field's id.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import app.archive.SearchOptions;

public final class SpinnerSelectionSync implements InverseBindingListener {
    public final int mMode;
    public final SearchOptionsBinding mOwner;

    public SpinnerSelectionSync(SearchOptionsBinding owner, int mode) {
        mMode = mode;
        mOwner = owner;
    }

    @Override
    public final void onChange() {
        switch (mMode) {
            case 0:
                SearchOptionsBinding searchOptionsBinding = mOwner;
                CharSequence selectedItem = (CharSequence) searchOptionsBinding.timeNewerUnitSpinner.getSelectedItem();
                SearchOptions searchOptions = searchOptionsBinding.model;
                // Nothing is written when the model or the selection is null.
                if (searchOptions != null) {
                    if (selectedItem != null) {
                        // An equal value is left alone with no notification, so a rebind that sets
                        // the spinner to the stored value fires no further property change.
                        if (!selectedItem.equals(searchOptions.sizeUnit)) {
                            searchOptions.sizeUnit = selectedItem;
                            searchOptions.notifyPropertyChanged(158);
                            return;
                        }
                        return;
                    }
                    searchOptions.getClass();
                    return;
                }
                return;
            default:
                SearchOptionsBinding searchOptionsBinding2 = mOwner;
                // The same rules as mode 0, applied to the other spinner and field.
                CharSequence selectedItem2 = (CharSequence) searchOptionsBinding2.sizeSpinner.getSelectedItem();
                SearchOptions searchOptions2 = searchOptionsBinding2.model;
                if (searchOptions2 != null) {
                    if (selectedItem2 != null) {
                        if (!selectedItem2.equals(searchOptions2.endTime)) {
                            searchOptions2.endTime = selectedItem2;
                            searchOptions2.notifyPropertyChanged(112);
                            return;
                        }
                        return;
                    }
                    searchOptions2.getClass();
                    return;
                }
                return;
        }
    }
}
