/*
 * Abstract data-binding base for a search form layout. A subclass finds the checkbox, six text
 * inputs, the text input layout and a text view in the inflated root and passes them in. They are
 * kept as final public fields so the hosting screen can read them directly. The model slot holds
 * an FtpProfile, which this class never reads itself.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.connection.FtpProfile;

public abstract class AbstractSearchBinding extends ViewDataBinding {
    public AbstractSearchBinding(DataBindingComponent bindingComponent, View root, AppCompatCheckBox checkBox, DrawableClickTextInputEditText endInput, DrawableClickTextInputEditText extensionInput, DrawableClickTextInputEditText nameInput, DrawableClickTextInputEditText pathInput, DrawableClickTextInputEditText sizeInput, DrawableClickTextInputEditText startInput, TextInputLayout textLayout, TextView textView) {
        // The 1 sets aside one observable local field for ViewDataBinding to track, which leaves
        // room for the model.
        super(bindingComponent, root, 1);
        this.checkBox = checkBox;
        this.endInput = endInput;
        this.extensionInput = extensionInput;
        this.nameInput = nameInput;
        this.pathInput = pathInput;
        this.sizeInput = sizeInput;
        this.startInput = startInput;
        this.textLayout = textLayout;
        this.textView = textView;
    }

    public final AppCompatCheckBox checkBox;
    public final DrawableClickTextInputEditText endInput;
    public final DrawableClickTextInputEditText extensionInput;
    public final DrawableClickTextInputEditText nameInput;
    public final DrawableClickTextInputEditText pathInput;
    public final DrawableClickTextInputEditText sizeInput;
    public final DrawableClickTextInputEditText startInput;
    public final TextInputLayout textLayout;
    public final TextView textView;
    public FtpProfile mModel;
}
