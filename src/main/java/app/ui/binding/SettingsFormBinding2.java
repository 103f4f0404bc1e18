/*
 * Abstract binding base for a form of text inputs, input layouts, a checkbox, a switch and a
 * confirm button, with an EditorState variable. TextChangeListener4 reads checkBox and nameInput
 * from it and writes their values back into that EditorState.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;
import state.EditorState;

public abstract class SettingsFormBinding2 extends ViewDataBinding {

    /**
     * Target of the inverse bindings in TextChangeListener4; when it is null, view edits are not
     * written back.
     */
    public EditorState viewModel;
    public final Button confirmButton;
    public final LinearLayout buttonRow;
    /**
     * Its checked state is copied into viewModel.checked by TextChangeListener4.
     */
    public final AppCompatCheckBox checkBox;
    public final SwitchCompat enabledSwitch;
    /**
     * Its text is copied into viewModel.privateKey by TextChangeListener4.
     */
    public final EditText nameInput;
    public final DrawableClickTextInputEditText primaryInput;
    public final TextInputLayout nameLayout;
    public final DrawableClickTextInputEditText secondaryInput;
    public final TextInputLayout sizeLayout;
    public final DrawableClickTextInputEditText tertiaryInput;
    public final DrawableClickTextInputEditText sizeInput;
    public final TextInputLayout unitLayout;
    public final DrawableClickTextInputEditText valueInput;
    public final TextInputLayout valueLayout;

    /**
     * Parameter order differs from field order: tvSize becomes sizeInput and tvValue becomes
     * valueInput.
     */
    public SettingsFormBinding2(final DataBindingComponent bindingComponent, final View view, final Button confirmButton, final AppCompatCheckBox checkBox, final DrawableClickTextInputEditText primaryInput, final DrawableClickTextInputEditText secondaryInput, final DrawableClickTextInputEditText tertiaryInput, final DrawableClickTextInputEditText tvSize, final EditText nameInput, final DrawableClickTextInputEditText tvValue, final LinearLayout buttonRow, final TextInputLayout sizeLayout, final TextInputLayout nameLayout, final TextInputLayout valueLayout, final TextInputLayout unitLayout, final SwitchCompat enabledSwitch) {
        // 1 is the number of observable local fields a subclass may register.
        super(bindingComponent, view, 1);
        this.confirmButton = confirmButton;
        this.checkBox = checkBox;
        this.primaryInput = primaryInput;
        this.secondaryInput = secondaryInput;
        this.tertiaryInput = tertiaryInput;
        this.sizeInput = tvSize;
        this.nameInput = nameInput;
        this.valueInput = tvValue;
        this.buttonRow = buttonRow;
        this.sizeLayout = sizeLayout;
        this.nameLayout = nameLayout;
        this.valueLayout = valueLayout;
        this.unitLayout = unitLayout;
        this.enabledSwitch = enabledSwitch;
    }
}
