/*
 * Binds a storage list row to a StorageItem: space info, label, used percentage, an icon chosen
 * from the item's kind, and an action button shown only for UriStorageItem. No model fields are
 * observed, so views change only when a rebind is requested. executeBindings then recomputes every
 * view together whenever bit 0x1 or 0x2 is set.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.ui.binding2.ViewBinders;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import in.mfile.R;
import app.mount.StorageVolume;
import app.storage.FileStorageItem;
import app.storage.StorageItem;
import app.storage.UriStorageItem;

public final class StorageItemBinding extends ViewDataBinding {
  public StorageItem viewModel;

  public final ImageButton actionButton;

  public final ImageView iconView;

  public final NumberProgressBar progressBar;

  public final TextView titleView;

  public final TextView subtitleView;

  public long dirtyFlags;

  public StorageItemBinding(View root) {
    // Six tagged views: index 0 is the root RelativeLayout, 1 the icon, 2 the subtitle, 3 the
    // progress bar, 4 the title and 5 the action button.
    this(root, ViewDataBinding.mapBindings(root, 6, null, null));
  }

  private StorageItemBinding(View root, Object[] bindings) {
    // Unlike the other rows this passes 0 to ViewDataBinding, and n() never marks it dirty.
    super(null, root, 0);
    this.actionButton = (ImageButton) bindings[5];
    this.iconView = (ImageView) bindings[1];
    this.progressBar = (NumberProgressBar) bindings[3];
    this.titleView = (TextView) bindings[4];
    this.subtitleView = (TextView) bindings[2];
    this.dirtyFlags = -1L;
    this.actionButton.setTag(null);
    this.iconView.setTag(null);
    ((RelativeLayout) bindings[0]).setTag(null);
    this.progressBar.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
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
    StorageItem viewModel = this.viewModel;
    long modelFlags = dirtyFlags & 0x3L;
    String viewModelSpaceInfo = null;
    // 0 is View.VISIBLE. It is kept for uri items and also when no model is set, because
    // notUriItem is then false.
    int actionVisibility = 0;
    String viewModelLabel;
    int viewModelUsedPercent;

    if (modelFlags != 0L) {
      boolean notUriItem;
      if(viewModel != null) {
        // Each getter is called once per pass. A null model leaves the label and space info null
        // and the percent at 0.
        viewModelSpaceInfo = viewModel.getSpaceInfo();
        viewModelLabel = viewModel.getLabel();
        viewModelUsedPercent = viewModel.getUsedPercent();
        notUriItem = !(viewModel instanceof UriStorageItem);
      } else {
        viewModelLabel = null;
        viewModelUsedPercent = 0;
        notUriItem = false;
      }
      if (modelFlags != 0L) {
        dirtyFlags |= notUriItem ? 0x8L : 0x4L;
      }
      // the action button is only shown for uri items
      if (notUriItem) {
        actionVisibility = View.GONE;
      }
    } else {
      viewModelLabel = null;
      viewModelUsedPercent = 0;
    }
    if ((dirtyFlags & 0x3L) != 0L) {
      this.actionButton.setVisibility(actionVisibility);
      ImageView iconView = this.iconView;
      // With no model the icon is not touched and keeps whatever image it already had.
      if (viewModel != null) {
        if (viewModel instanceof UriStorageItem) {
          iconView.setImageResource(R.drawable.ic_nav_menu_cloud_white_24dp);
        } else if (viewModel instanceof FileStorageItem) {
          iconView.setImageResource(R.drawable.ic_nav_menu_phone_white_24dp);
        } else {
          FilePath path = viewModel.getPath();
          StorageVolume volume = viewModel.getVolume();
          // Items that are neither uri nor file items get the sd-storage icon only when their path
          // is off the ROOT file system and their volume is absent or not mounted; otherwise they
          // get the phone icon.
          if (!path.isOnFileSystem(FileSystemRegistry.ROOT) && (volume == null || !volume.isMounted())) {
            iconView.setImageResource(R.drawable.ic_nav_menu_sd_storage_white_24dp);
          } else {
            iconView.setImageResource(R.drawable.ic_nav_menu_phone_white_24dp);
          }
        }
      }
      ViewBinders.bindProgress(this.progressBar, viewModelUsedPercent);
      // The title shows the space info and the subtitle shows the label.
      TextViewBindingAdapter.setText(this.titleView, viewModelSpaceInfo);
      TextViewBindingAdapter.setText(this.subtitleView, viewModelLabel);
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
      // 2 lies inside the 0x3 mask, so a full rebind refreshes every view.
      dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    return false;
  }
}
