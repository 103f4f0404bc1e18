package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import app.editor.ui.SearchQuery;
import ud.a_2;
import x0.f_2;
import x0.y_2;

/**
 * Shows the text of a SearchQuery in one TextView.
 */
public final class SingleTextBinding extends y_2 {
  public SearchQuery model;

  public long dirtyFlags;

  public final TextView textView;

  public SingleTextBinding(f_2 bindingComponent, View root,
      TextView textView) {
    super(bindingComponent, root, 1);
    this.textView = textView;
  }

  @Override
  public final void g() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    SearchQuery model = this.model;
    // Mask 0x7 joins the model change, field 169 and full refresh; any of them resets the text.
    long modelFlags = dirtyFlags & 0x7L;
    String modelText = modelFlags != 0L && model != null ? model.text : null;
    if (modelFlags != 0L) {
      a_2.k(this.textView, modelText);
    }
  }

  @Override
  public final boolean j() {
    synchronized(this) {
      if (dirtyFlags == 0L) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final void k() {
    synchronized(this) {
      dirtyFlags = 4L;
    }
    o();
  }

  @Override
  public final boolean n(int localFieldId, int fieldId, Object object) {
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

  /**
   * The model is registered for observation before it is stored, so later changes to it mark this
   * binding dirty.
   */
  public final void setModel(SearchQuery model) {
    q(0, model);
    this.model = model;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Notifies field 169 to anyone observing this binding, then asks for a rebind.
    e(169);
    o();
  }
}
