/*
 * Declares the base binding for a layout with a title, a subtitle, a text input with a clickable
 * drawable and a button, plus an ArchiveMessage model field; subclasses supply the binding logic.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.archive.ArchiveMessage;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

public abstract class ActionInputBinding extends ViewDataBinding {

  // Views
  public final TextView subtitleView;
  public final Button button;
  public final TextView             titleView;
  public final DrawableClickTextInputEditText input;


  // Data fields
  public ArchiveMessage model;

  public ActionInputBinding(DataBindingComponent bindingComponent, View root, Button button, DrawableClickTextInputEditText input, TextView title, TextView subtitle) {
    // The third argument tells ViewDataBinding to reserve one observable-field slot.
    super(bindingComponent, root, 1);

    this.button = button;
    this.input = input;
    this.titleView = title;
    this.subtitleView = subtitle;
  }

}
