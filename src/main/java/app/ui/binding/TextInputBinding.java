/*
 * Abstract binding base for a text input row: an edit text inside a TextInputLayout plus hint and
 * error text views, with an ArchiveOption variable that a subclass binds to them.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import app.archive.ArchiveOption;
import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

public abstract class TextInputBinding extends ViewDataBinding {

    public ArchiveOption viewModel;
    public final TextInputLayout inputLayout;
    public final DrawableClickTextInputEditText editText;
    public final TextView hintView;
    public final TextView errorView;

    public TextInputBinding(final DataBindingComponent bindingComponent, final View view, final DrawableClickTextInputEditText editText, final TextInputLayout inputLayout, final TextView hintView, final TextView errorView) {
        // 1 is the number of observable local fields a subclass may register; note that the
        // parameter order puts editText before inputLayout.
        super(bindingComponent, view, 1);
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.hintView = hintView;
        this.errorView = errorView;
    }
}
