/*
 * Keeps the drop-down field of a drop-down end icon along with its focus and checked flags;
 * setChecked updates the button only on a real change.
 */
package widgets;

import android.widget.AutoCompleteTextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Drop-down end icon: checked while the drop-down list of its field is showing. dirty records
 * that the list was showing, so the next tap closes it instead of opening it again.
 */
public final class SwitchItem extends BaseItem {
    public final AutoCompleteTextView dropdown;
    public boolean hasFocus;
    public boolean dirty;
    public boolean checked;

    public SwitchItem(TextInputLayout layout, CheckableImageButton view, AutoCompleteTextView dropdown) {
        super(layout, view);
        this.dropdown = dropdown;
    }

    public void setChecked(boolean checked) {
        // Equal values are skipped, so a second setChecked with the same value neither touches the
        // button nor refreshes it.
        if (this.checked != checked) {
            this.checked = checked;
            view.setChecked(checked);
            refreshState();
        }
    }
}
