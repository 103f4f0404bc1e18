package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.archive2.ExtractCallback;

/**
 * Base binding for a checkbox shown with two nested hex-edit rows. Subclasses provide the binding
 * logic for model.
 */
public abstract class CheckBoxRowBinding extends x0.y_2 {

  // Views
  public final AbstractHexEditBinding firstRow;
  public final AppCompatCheckBox checkBox;
  public final AbstractHexEditBinding secondRow;


  // Data fields
  public ExtractCallback model;

  public CheckBoxRowBinding(x0.f_2 bindingComponent, View root, AppCompatCheckBox checkBox, AbstractHexEditBinding firstRow, AbstractHexEditBinding secondRow) {
    // 5 is the number of observable slots that subclasses may register.
    super(bindingComponent, root, 5);

    this.firstRow = firstRow;
    this.checkBox = checkBox;
    this.secondRow = secondRow;
  }

}
