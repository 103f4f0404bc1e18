/*
 * Declares the common shape of a row binding: an action button, title and subtitle views fixed at
 * construction, plus DocumentTab and EditorViewModel fields that subclasses bind against.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.editor.ui.DocumentTab;
import app.editor.ui.EditorViewModel;

public abstract class AbstractRowBinding extends ViewDataBinding {

  public final ImageButton
  actionButton;
  public final TextView titleView;
  public final TextView subtitleView;

  public AbstractRowBinding(DataBindingComponent component, View root, ImageButton
  actionButton, TextView titleView, TextView subtitleView) {
    // The 3 tells the base binding how many local fields it tracks.
    super(component, root, 3);
    this.actionButton = actionButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  public DocumentTab actions;

  public EditorViewModel controller;
}
