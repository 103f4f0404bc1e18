/*
 * Binds a LongPressRepeatButton to a KeyHandler. executeBindings shows the handler's key label on
 * the button and sets a ClickListener whose mPresenter points at the current handler. One
 * ClickListener is created lazily and kept in clickListener, so rebinding to a new model retargets
 * it instead of creating another. Bit 0x1 of dirtyFlags comes from observed changes of the model
 * and bit 0x2 from invalidateAll, and either bit rewrites both the listener and the text.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import com.dratenex.common.widget.LongPressRepeatButton;

import terminal.KeyCode;
import terminal.KeyHandler;

public final class RepeatButtonBinding extends ViewDataBinding {
  public KeyHandler model;

  public ClickListener clickListener;

  public long dirtyFlags;

  public final LongPressRepeatButton repeatButton;

  public RepeatButtonBinding(DataBindingComponent bindingComponent, View root,
      LongPressRepeatButton repeatButton) {
    super(bindingComponent, root, 1);
    this.repeatButton = repeatButton;
  }

  public RepeatButtonBinding(View root) {
    this(root, ViewDataBinding.mapBindings(root, 1, null, null));
  }

  private RepeatButtonBinding(View root, Object[] bindings) {
    // The button is the layout root, so it is the one mapped view at index 0.
    this(null, root, (LongPressRepeatButton) bindings[0]);
    this.dirtyFlags = -1L;
    this.repeatButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    KeyHandler model = this.model;
    ClickListener listener = null;
    String keyLabel;

    if ((dirtyFlags & 0x3L) != 0L) {
      KeyCode key;
      if(model != null) {
        // the click listener is created once and reused for later models
        listener = clickListener;
        if (listener == null) {
          listener = new ClickListener(1);
          clickListener = listener;
        }
        listener.mPresenter = model;
        key = model.key;
      } else {
        // With no model the button gets a null listener and null text, while clickListener still
        // points at the last handler it was given.
        listener = null;
        key = null;
      }
      // A model whose key is null also leaves the button text null.
      keyLabel = key != null ? key.label : null;
    } else {
      keyLabel = null;
    }
    if ((dirtyFlags & 0x3L) != 0L) {
      this.repeatButton.setOnClickListener(listener);
      TextViewBindingAdapter.setText(this.repeatButton, keyLabel);
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags == 0L) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // 2 is the full-rebind bit. It falls inside the 0x3 mask, so the first pass binds both the
      // listener and the label.
      dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    if (localFieldId == 0) {
      KeyHandler changed = (KeyHandler) object;
      if (fieldId == 0) {
        synchronized(this) {
          dirtyFlags |= 0x1L;
          return true;
        }
      }
    }
    return false;
  }
}
