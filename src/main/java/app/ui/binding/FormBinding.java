/*
 * Abstract binding that stores the views of a form backed by an SmbProfile: a check box, seven
 * DrawableClickTextInputEditText fields, a switch kept as smb3Switch, and a TextInputLayout. It
 * holds no binding logic of its own. The constructor records each view and reserves one observed
 * slot in ViewDataBinding, and a concrete subclass has to implement executeBindings to move data
 * between viewModel and the fields.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.connection.SmbProfile;

public abstract class FormBinding extends ViewDataBinding {
  /**
   * Assigned directly. Nothing in this class registers it for change notifications.
   */
  public SmbProfile viewModel;
  public final AppCompatCheckBox checkBox;
  public final DrawableClickTextInputEditText firstInput;
  public final DrawableClickTextInputEditText secondInput;
  public final DrawableClickTextInputEditText thirdInput;
  public final DrawableClickTextInputEditText fourthInput;
  public final DrawableClickTextInputEditText fifthInput;
  public final DrawableClickTextInputEditText sixthInput;
  public final DrawableClickTextInputEditText seventhInput;
  public final SwitchCompat smb3Switch;
  public final TextInputLayout inputLayout;

  public FormBinding(DataBindingComponent bindingComponent, View root,
      AppCompatCheckBox checkBox, DrawableClickTextInputEditText firstInput,
      DrawableClickTextInputEditText secondInput, DrawableClickTextInputEditText thirdInput,
      DrawableClickTextInputEditText fourthInput, DrawableClickTextInputEditText fifthInput,
      DrawableClickTextInputEditText sixthInput, DrawableClickTextInputEditText seventhInput,
      SwitchCompat smb3Switch, TextInputLayout inputLayout) {
    // The 1 is passed through to ViewDataBinding unchanged, as in the other bindings with one observed slot.
    super(bindingComponent, root, 1);
    // The seven inputs are positional, first to seventh, so swapping two arguments of the same
    // type compiles but stores the wrong field.
    this.checkBox = checkBox;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.fourthInput = fourthInput;
    this.fifthInput = fifthInput;
    this.sixthInput = sixthInput;
    this.seventhInput = seventhInput;
    this.smb3Switch = smb3Switch;
    this.inputLayout = inputLayout;
  }
}
