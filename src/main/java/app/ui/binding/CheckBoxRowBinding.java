/*
 * Declares the base binding for a row with a checkbox between two nested AbstractHexEditBinding
 * rows and an ExtractCallback model field, leaving binding logic to subclasses.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.archive2.ExtractCallback;

public abstract class CheckBoxRowBinding extends ViewDataBinding {

  // Views
  public final AbstractHexEditBinding firstRow;
  public final AppCompatCheckBox checkBox;
  public final AbstractHexEditBinding secondRow;


  // Data fields
  public ExtractCallback model;

  public CheckBoxRowBinding(DataBindingComponent bindingComponent, View root, AppCompatCheckBox checkBox, AbstractHexEditBinding firstRow, AbstractHexEditBinding secondRow) {
    // Reserves five observable-field slots in ViewDataBinding for subclass use.
    super(bindingComponent, root, 5);

    this.firstRow = firstRow;
    this.checkBox = checkBox;
    this.secondRow = secondRow;
  }

}
