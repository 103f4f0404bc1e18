/*
 * Abstract base binding that holds a row's action button, its label and a HistoryEntry variable;
 * subclasses supply bindItem for setting the entry.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;


import app.hex.key.HistoryEntry;

public abstract class ButtonRowBinding extends ViewDataBinding {
    public final ImageButton actionButton;

    public final TextView label;

    public HistoryEntry item;

    public ButtonRowBinding(DataBindingComponent bindingComponent, View root, ImageButton actionButton, TextView label) {
        // The 1 reserves one observable slot for onFieldChange registrations.
        super(bindingComponent, root, 1);
        this.actionButton = actionButton;
        this.label = label;
    }

    public abstract void bindItem(HistoryEntry historyEntry);
}
