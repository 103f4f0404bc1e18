/*
 * Abstract data-binding class holding four DrawableClickTextInputEditText inputs, three
 * TextInputLayouts and a UrlProfile view-model slot. The constructor only stores the views it is
 * given already resolved, and a concrete subclass supplies the binding logic.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import app.connection.UrlProfile;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

public abstract class SearchFieldsBinding extends ViewDataBinding
{
    public final DrawableClickTextInputEditText addressInput;
    public final DrawableClickTextInputEditText lengthInput;
    public final DrawableClickTextInputEditText valueInput;
    public final DrawableClickTextInputEditText searchInput;
    public final TextInputLayout addressLayout;
    public final TextInputLayout lengthLayout;
    public final TextInputLayout valueLayout;
    /**
     * Plain field; assigning it does not by itself request a rebind.
     */
    public UrlProfile viewModel;
    
    public SearchFieldsBinding(final DataBindingComponent bindingComponent, final View view, final DrawableClickTextInputEditText addressInput, final DrawableClickTextInputEditText lengthInput, final DrawableClickTextInputEditText valueInput, final DrawableClickTextInputEditText searchInput, final TextInputLayout addressLayout, final TextInputLayout lengthLayout, final TextInputLayout valueLayout) {
        // Only one observed local field is reserved, unlike the six of the hex-editor and
        // main-screen bindings.
        super(bindingComponent, view, 1);
        this.addressInput = addressInput;
        this.lengthInput = lengthInput;
        this.valueInput = valueInput;
        this.searchInput = searchInput;
        this.addressLayout = addressLayout;
        this.lengthLayout = lengthLayout;
        this.valueLayout = valueLayout;
    }
}
