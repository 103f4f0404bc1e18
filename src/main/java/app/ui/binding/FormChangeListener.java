/*
 * Inverse-binding callback for the search-options form, chosen by a kind code. Kind 0 copies the
 * sizeText text into model.name and notifies id 105. Kind 1 copies the includeRecursiveCheck state
 * into regex and notifies id 50. Any other kind copies the selected spinner item into startTime
 * and notifies id 108. Each branch skips the write and the notification when the model is null,
 * the value is null or the value is unchanged.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.archive.SearchOptions;

public final class FormChangeListener implements InverseBindingListener {
    public final int kind;
    public final SearchOptionsBinding binding;

    public FormChangeListener(SearchOptionsBinding searchOptionsBinding, int i) {
        this.kind = i;
        this.binding = searchOptionsBinding;
    }

    @Override
    public final void onChange() {
        boolean isChecked;
        switch (this.kind) {
            case 0:
                SearchOptionsBinding searchOptionsBinding = this.binding;
                String text = TextViewBindingAdapter.getTextString(searchOptionsBinding.sizeText);
                SearchOptions searchOptions = searchOptionsBinding.model;
                // A null text is never written. An equal name is skipped so the notification does
                // not start another cycle of binding.
                if (searchOptions == null || text == null || text.equals(searchOptions.name)) {
                    return;
                }
                searchOptions.name = text;
                searchOptions.notifyPropertyChanged(105);
                return;
            case 1:
                SearchOptionsBinding searchOptionsBinding2 = this.binding;
                isChecked = searchOptionsBinding2.includeRecursiveCheck.isChecked();
                SearchOptions searchOptions2 = searchOptionsBinding2.model;
                // Writes and notifies only when regex differs from the box state.
                if (searchOptions2 == null || searchOptions2.regex == isChecked) {
                    return;
                }
                searchOptions2.regex = isChecked;
                searchOptions2.notifyPropertyChanged(50);
                return;
            default:
                SearchOptionsBinding searchOptionsBinding3 = this.binding;
                // The selected item is cast to CharSequence, so a spinner whose items are of
                // another type throws ClassCastException here.
                CharSequence selectedItem = (CharSequence) searchOptionsBinding3.timeNewerSpinner.getSelectedItem();
                SearchOptions searchOptions3 = searchOptionsBinding3.model;
                if (searchOptions3 != null) {
                    if (selectedItem != null) {
                        // Equality is decided by the selected item's equals method against the
                        // stored startTime.
                        if (selectedItem.equals(searchOptions3.startTime)) {
                            return;
                        }
                        searchOptions3.startTime = selectedItem;
                        searchOptions3.notifyPropertyChanged(108);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
