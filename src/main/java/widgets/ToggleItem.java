/*
 * Pairs the clear-text icon with its EditText: currentState works out whether the icon should be
 * visible, and applyState shows or hides it through the layout.
 */
package widgets;

import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Clear-text end icon: shown only while its field, or the icon itself, has focus and the field
 * holds text.
 */
public final class ToggleItem extends BaseItem {
    public final EditText editText;

    public ToggleItem(TextInputLayout layout, CheckableImageButton view, EditText editText) {
        super(layout, view);
        this.editText = editText;
    }

    public boolean currentState() {
        // Focus on either view counts, so moving focus onto the icon keeps it visible; an empty
        // field always hides it.
        return (editText.hasFocus() || view.hasFocus()) && editText.getText().length() > 0;
    }

    public void applyState(boolean visible) {
        layout.setEndIconVisible(visible);
    }

    public void setChecked(boolean checked) {
        // Unlike SwitchItem, this always sets the state and refreshes, even when the checked state
        // is unchanged.
        view.setChecked(checked);
        refreshState();
    }
}
