/*
 * Reads the text of mSearchField from the bound EditorLabelBinding after a user edit, stores it as
 * the label of the binding's mFileTree item and raises that item's property-change notification;
 * any kind other than 7 does nothing.
 */
package listeners;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.editor.ui.BottomBarItem;
import app.ui.binding.EditorLabelBinding;

/**
 * Writes an edited text back into the bound model. Kind 7 copies the label field of the label
 * editor into its BottomBarItem (property 92).
 */
public final class EditTextListener implements InverseBindingListener {
    public final int kind;
    public final Object binding;

    public EditTextListener(int kind, Object binding) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final void onChange() {
        switch (this.kind) {
            case 7: {
                // The cast requires that the constructor was given an EditorLabelBinding whenever
                // kind is 7; any other binding type here throws ClassCastException.
                EditorLabelBinding labelBinding = (EditorLabelBinding) this.binding;
                String text = TextViewBindingAdapter.getTextString(labelBinding.mSearchField);
                // A null item (nothing bound yet) or null text leaves the model untouched.
                BottomBarItem item = labelBinding.mFileTree;
                // Only a real change is written, so the binding setting the same text does not loop.
                if (item != null && text != null && !text.equals(item.label)) {
                    item.label = text;
                    item.notifyPropertyChanged(92);
                }
                return;
            }
        }
    }
}
