// Stands in for androidx.databinding's adapters (databinding-adapters, not served):
// CompoundButtonBindingAdapter. setListeners has the signature R8 left (only the two-way listener).
package androidx.databinding.adapters;

import android.widget.CompoundButton;

import androidx.databinding.InverseBindingListener;

/**
 * The android:checked binding of a CompoundButton, both ways.
 */
public class CompoundButtonBindingAdapter {

    /** Sets the checked state unless the button already has it. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }

    /** Calls attrChange after each change of the checked state; null removes the listener. */
    public static void setListeners(CompoundButton view, final InverseBindingListener attrChange) {
        if (attrChange == null) {
            view.setOnCheckedChangeListener(null);
        } else {
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    attrChange.onChange();
                }
            });
        }
    }
}
