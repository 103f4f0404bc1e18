/*
 * Shows the text field of a SearchQuery in one TextView. setModel swaps the observed model and
 * schedules a rebind. onFieldChange marks the binding dirty when the model object or its field 169
 * changes. executeBindings writes model.text whenever any of the three dirty bits is set.
 */
package app.ui.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

import app.editor.ui.SearchQuery;

public final class SingleTextBinding extends ViewDataBinding {
  public SearchQuery model;

  public long dirtyFlags;

  public final TextView textView;

  public SingleTextBinding(DataBindingComponent bindingComponent, View root,
      TextView textView) {
    super(bindingComponent, root, 1);
    this.textView = textView;
  }

  public SingleTextBinding(View root) {
    this(root, ViewDataBinding.mapBindings(root, 1, null, null));
  }

  private SingleTextBinding(View root, Object[] bindings) {
    this(null, root, (TextView) bindings[0]);
    this.dirtyFlags = -1L;
    this.textView.setTag(null);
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
    SearchQuery model = this.model;
    // 0x7 covers model replaced (0x1), field 169 changed (0x2) and full rebind (0x4). With a null
    // model the view text is set to null.
    long modelFlags = dirtyFlags & 0x7L;
    String modelText = modelFlags != 0L && model != null ? model.text : null;
    if (modelFlags != 0L) {
      TextViewBindingAdapter.setText(this.textView, modelText);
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
      // 4 is the full-rebind bit, inside the 0x7 mask, so the first pass always writes the text.
      dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    if (localFieldId == 0) {
      SearchQuery changed = (SearchQuery) object;
      if (fieldId == 0) {
        synchronized(this) {
          dirtyFlags |= 0x1L;
          return true;
        }
      }
      if (fieldId == 169) {
        synchronized(this) {
          dirtyFlags |= 0x2L;
          return true;
        }
      }
    }
    return false;
  }

  public final void setModel(SearchQuery model) {
    // updateRegistration moves observation on slot 0 to the new model before the field is
    // assigned, so later changes of that object reach onFieldChange.
    updateRegistration(0, model);
    this.model = model;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Announces the change as property 169 of this binding, the same id that onFieldChange watches
    // on the model.
    notifyPropertyChanged(169);
    requestRebind();
  }
}
