/*
 * Binds a row to a TemplateItemViewModel. The source file name goes into versionView, the
 * formatted modification time of the source into platformView, and the "version" entry of the
 * metadata map into extraView. Bit 0x1 marks the model replaced, 0x2 a change of its field 143,
 * and 0x4 a full rebind. The two source-based views refresh only on 0x1 or 0x4, while extraView
 * refreshes on any of the three.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

import com.dratenex.common.view.DividerRelativeLayout;
import com.dratenex.hexedit.viewmodel.TemplateItemViewModel;

import java.util.HashMap;

import app.files.AppUtils;

public final class VersionInfoBinding extends ViewDataBinding {
  public TemplateItemViewModel viewModel;

  public final TextView versionView;

  public final TextView extraView;

  public final TextView platformView;

  public long dirtyFlags;

  public VersionInfoBinding(View root) {
    // Four tagged views: index 0 is the root layout, 1 the version, 2 the extra text and 3 the
    // platform text.
    this(root, ViewDataBinding.mapBindings(root, 4, null, null));
  }

  private VersionInfoBinding(View root, Object[] bindings) {
    super(null, root, 1);
    this.versionView = (TextView) bindings[1];
    this.extraView = (TextView) bindings[2];
    this.platformView = (TextView) bindings[3];
    this.dirtyFlags = -1L;
    ((DividerRelativeLayout) bindings[0]).setTag(null);
    this.versionView.setTag(null);
    this.extraView.setTag(null);
    this.platformView.setTag(null);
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
    TemplateItemViewModel viewModel = this.viewModel;
    long modelFlags = 0x7L & dirtyFlags;
    CharSequence modelSourceVersion = null;
    CharSequence modelMetadataVersion = null;
    String modelSourceTimestamp = null;

    if (modelFlags != 0L) {
      // For example, after only a field-143 change the flags are 0x2, so 0x5 & 0x2 is 0 and the
      // file name and timestamp are neither read nor written; only extraView is updated.
      if ((dirtyFlags & 0x5L) != 0L && viewModel != null) {
        modelSourceVersion = viewModel.source.fileName();
        modelSourceTimestamp = AppUtils.formatTimestamp(viewModel.source.lastModified());
      }
      // With a null model extraView is set to null.
      if (viewModel != null) {
        HashMap metadata = viewModel.metadata;
        // A null metadata map gives an empty string, while a map without a "version" key gives
        // null. A stored value that is not a CharSequence throws ClassCastException at this cast.
        modelMetadataVersion = metadata != null ? (CharSequence) metadata.get("version") : "";
      }
    }
    if ((dirtyFlags & 0x5L) != 0L) {
      TextViewBindingAdapter.setText(this.versionView, modelSourceVersion);
      TextViewBindingAdapter.setText(this.platformView, modelSourceTimestamp);
    }
    if (modelFlags != 0L) {
      TextViewBindingAdapter.setText(this.extraView, modelMetadataVersion);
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
      // 4 is the full-rebind bit, inside both masks, so every view is written on the first pass.
      dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    if (localFieldId == 0) {
      TemplateItemViewModel changed = (TemplateItemViewModel) object;
      if (fieldId == 0) {
        synchronized(this) {
          dirtyFlags |= 0x1L;
          return true;
        }
      }
      // Field 143 sets only bit 0x2, which refreshes extraView but not the file name or timestamp.
      if (fieldId == 143) {
        synchronized(this) {
          dirtyFlags |= 0x2L;
          return true;
        }
      }
    }
    return false;
  }
}
