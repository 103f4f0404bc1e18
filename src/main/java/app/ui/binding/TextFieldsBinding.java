/*
 * Abstract base binding that holds a dialog's name and path inputs with their TextInputLayouts, a
 * search field, and a DialogHandler variable for subclasses to bind.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;


import dialog.DialogHandler;

public abstract class TextFieldsBinding extends ViewDataBinding {
    public final DrawableClickTextInputEditText nameInput;

    public final DrawableClickTextInputEditText pathInput;

    public final EditText searchInput;

    public final TextInputLayout nameLayout;

    public final TextInputLayout pathLayout;

    public DialogHandler handler;

    public TextFieldsBinding(DataBindingComponent bindingComponent, View root, DrawableClickTextInputEditText nameInput, DrawableClickTextInputEditText pathInput, EditText searchInput, TextInputLayout nameLayout, TextInputLayout pathLayout) {
        // One observable slot is reserved for subclass registrations, as the 1 passed here shows.
        super(bindingComponent, root, 1);
        this.nameInput = nameInput;
        this.pathInput = pathInput;
        this.searchInput = searchInput;
        this.nameLayout = nameLayout;
        this.pathLayout = pathLayout;
    }
}
