/*
 * Declares the views of a form (a check box, an editable text field with its TextInputLayout, and
 * a RelativeLayout container) along with the SearchOptions model it is bound to. Subclasses do the
 * binding work. The 1 passed to the superclass reserves one observed field slot.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import app.archive.SearchOptions;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

public abstract class ConnectFormBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final DrawableClickTextInputEditText editText;
    public final RelativeLayout container;
    public final TextInputLayout inputLayout;
    public SearchOptions model;

    public ConnectFormBinding(DataBindingComponent dataBindingComponent, View view, CheckBox checkBox, DrawableClickTextInputEditText drawableClickTextInputEditText, RelativeLayout relativeLayout, TextInputLayout textInputLayout) {
        super(dataBindingComponent, view, 1);
        this.checkBox = checkBox;
        this.editText = drawableClickTextInputEditText;
        this.container = relativeLayout;
        this.inputLayout = textInputLayout;
    }
}
