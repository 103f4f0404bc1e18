/*
 * Abstract binding base holding an image button and a label, with HexDocument item and
 * HexEditViewModel variables that a subclass binds to them.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;

public abstract class ItemButtonBinding extends ViewDataBinding {

    public HexDocument item;
    public HexEditViewModel viewModel;
    public final ImageButton button;
    public final TextView label;

    public ItemButtonBinding(final DataBindingComponent bindingComponent, final View view, final ImageButton button, final TextView label) {
        // 3 is the number of observable local fields a subclass may register.
        super(bindingComponent, view, 3);
        this.button = button;
        this.label = label;
    }
}
