/*
 * Abstract binding base for a settings form made of a checkbox, four text inputs in a grid and two
 * TextInputLayout wrappers, holding a ParcelableState model and observing one local field. The
 * constructor only stores the views it is given.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;

import androidx.gridlayout.widget.GridLayout;

import app.format.ParcelableState;
import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

public abstract class SettingsFormBinding3  extends ViewDataBinding {
    public final CheckBox mCheckBox;
    public final DrawableClickTextInputEditText firstInput;
    public final DrawableClickTextInputEditText secondInput;
    public final DrawableClickTextInputEditText thirdInput;
    public final DrawableClickTextInputEditText fourthInput;
    public final GridLayout mGridLayout;
    public final TextInputLayout mOffsetLayout;
    public final TextInputLayout mLengthLayout;
    public ParcelableState mViewModel;


    public SettingsFormBinding3(DataBindingComponent bindingComponent, View root, CheckBox checkBox, DrawableClickTextInputEditText input, DrawableClickTextInputEditText offset, DrawableClickTextInputEditText length, DrawableClickTextInputEditText password, GridLayout grid, TextInputLayout offsetLayout, TextInputLayout lengthLayout) {
        super(bindingComponent, root, 1);

        this.mCheckBox = checkBox;
        // Parameters map by position: input, offset, length and password become firstInput through
        // fourthInput, so callers must pass the views in that order.
        this.firstInput = input;
        this.secondInput = offset;
        this.thirdInput = length;
        this.fourthInput = password;
        this.mGridLayout = grid;
        this.mOffsetLayout = offsetLayout;
        this.mLengthLayout = lengthLayout;
    }


}
