/*
 * Abstract binding base that holds a title text, two input fields and their root layout together
 * with an ArchiveInputViewModel; being abstract, it leaves the binding logic to subclasses.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.archive.ArchiveInputViewModel;

public abstract class ItemInputBinding extends ViewDataBinding {
    public final TextView titleText;
    public final DrawableClickTextInputEditText nameInput;
    public final DrawableClickTextInputEditText pathInput;
    public final RelativeLayout rootLayout;
    public ArchiveInputViewModel mViewModel;

    public ItemInputBinding(DataBindingComponent bindingComponent, View root,
            TextView titleText, DrawableClickTextInputEditText nameInput, DrawableClickTextInputEditText pathInput,
            RelativeLayout rootLayout) {
        // The count 5 sizes the base binding's table of observed local fields, indexed by the
        // local ids that onFieldChange receives.
        super(bindingComponent, root, 5);
        this.titleText = titleText;
        this.nameInput = nameInput;
        this.pathInput = pathInput;
        this.rootLayout = rootLayout;
    }
}
