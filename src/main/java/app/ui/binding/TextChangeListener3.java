/*
 * Inverse-binding listener that copies edits from the views of a search options binding into its
 * SearchOptions model, choosing the view and the model field by the id given at construction.
 * Every branch writes and notifies a single property only when the model is present and the value
 * has changed.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.archive.SearchOptions;

public final class TextChangeListener3 implements InverseBindingListener {
    public final int id;
    public final SearchOptionsBinding binding;

    public TextChangeListener3(SearchOptionsBinding binding, int id) {
        this.id = id;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (id) {
            case 0: {
                SearchOptionsBinding binding = this.binding;
                boolean newval = binding.sizeCheck.isChecked();
                SearchOptions vmodel = binding.model;
                // If the box already matches wholeWord, nothing is written and no property event
                // fires.
                if (vmodel != null && vmodel.wholeWord != newval) {
                    vmodel.wholeWord = newval;
                    vmodel.notifyPropertyChanged(53);
                }
                return;
            }
            case 1: {
                ConnectFormBinding binding = this.binding;
                String text = TextViewBindingAdapter.getTextString(binding.editText);
                SearchOptions vmodel = binding.model;
                // A null text from getTextString, or text equal to the current query, leaves the
                // model untouched.
                if (vmodel != null && text != null && !text.equals(vmodel.query)) {
                    vmodel.query = text;
                    vmodel.notifyPropertyChanged(145);
                }
                return;
            }
            default: {
                SearchOptionsBinding binding = this.binding;
                String text = TextViewBindingAdapter.getTextString(binding.timeOlderText);
                SearchOptions vmodel = binding.model;
                // The same rule holds for path: a null text, or an unchanged text, causes no write
                // and no notification.
                if (vmodel != null && text != null && !text.equals(vmodel.path)) {
                    vmodel.path = text;
                    vmodel.notifyPropertyChanged(107);
                }
                return;
            }
        }
    }

}
