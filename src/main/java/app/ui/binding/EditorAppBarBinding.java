/*
 * Abstract ViewDataBinding that only stores the views handed to its constructor: two buttons, two
 * inputs with clickable drawables, a switch, the toolbar and two text views. No code here reads
 * viewModel or writes to any view, so a concrete subclass has to provide executeBindings.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.dratenex.common.view.ClickCopyTextView;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.server.ServerSettingsModel;

/**
 * Holds the app bar views of the editor screen and the ServerSettingsModel it shows.
 */
public abstract class EditorAppBarBinding extends ViewDataBinding {
  /**
   * There is no setter in this class, so assigning this field does not by itself refresh any view
   * or register for change notifications.
   */
  public ServerSettingsModel viewModel;
  public final AppBarLayout appBar;
  public final Button firstButton;
  public final Button secondButton;
  public final DrawableClickTextInputEditText firstInput;
  public final DrawableClickTextInputEditText secondInput;
  public final SwitchCompat switchView;
  public final Toolbar toolbar;
  public final TextView titleView;
  public final ClickCopyTextView infoView;

  public EditorAppBarBinding(DataBindingComponent bindingComponent, View root,
      AppBarLayout appBar, Button firstButton,
      Button secondButton, DrawableClickTextInputEditText firstInput,
      DrawableClickTextInputEditText secondInput, SwitchCompat switchView,
      Toolbar toolbar, TextView titleView, ClickCopyTextView infoView) {
    // The 1 is passed through to ViewDataBinding unchanged, as in the other bindings with one observed slot.
    super(bindingComponent, root, 1);
    // Each argument is copied into its final field with no null checks, so each view passed in has
    // to be the one the layout defines for that position.
    this.appBar = appBar;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.switchView = switchView;
    this.toolbar = toolbar;
    this.titleView = titleView;
    this.infoView = infoView;
  }
}
