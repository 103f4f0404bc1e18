/*
 * Binds one row of a host list to a DialogHandler item and to the HostRegistry list that contains
 * it. executeBindings copies three string fields of the item into nameView, addressView and
 * portView, and each view is guarded by its own dirty bit, so a single field change rewrites only
 * that view. A long press on the row opens a HostDialogFragment for the item, and a tap on
 * actionButton removes the item from the registry's hosts. dirtyFlags is shared by onFieldChange,
 * invalidateAll and executeBindings, and is only touched under synchronized(this).
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratenex.aterm.IndexedCallback;
import com.dratenex.common.view.DividerRelativeLayout;
import dialog.DialogHandler;
import host.HostDialogFragment;
import host.HostRegistry;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import app.listeners.ItemLongClickListener;
import app.files.AppUtils;

public final class HostItemBinding extends ViewDataBinding implements ItemLongClickListener, ItemClickListener {
  public DialogHandler viewModel;

  public HostRegistry listModel;

  public final ImageButton actionButton;

  public final TextView nameView;

  public final TextView addressView;

  public final TextView portView;

  /**
   * Bits: 0x1 the item was replaced (field 0), 0x4 field 75 changed, 0x8 field 3 changed, 0x10
   * field 89 changed, and 0x20 a full rebind.
   */
  public long dirtyFlags;

  public final DividerRelativeLayout rootLayout;

  public final LongClickHandler rowLongClickHandler;

  public final ItemClickAdapter actionClickHandler;

  public HostItemBinding(View root) {
    // Five tagged views: index 0 is the root layout, 1 the name, 2 the address, 3 the port and 4
    // the action button.
    this(root, ViewDataBinding.mapBindings(root, 5, null, null));
  }

  private HostItemBinding(View root, Object[] bindings) {
    super(null, root, 1);
    this.actionButton = (ImageButton) bindings[4];
    this.nameView = (TextView) bindings[1];
    this.addressView = (TextView) bindings[2];
    this.portView = (TextView) bindings[3];
    this.dirtyFlags = -1L;
    this.actionButton.setTag(null);
    this.rootLayout = (DividerRelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.nameView.setTag(null);
    this.addressView.setTag(null);
    this.portView.setTag(null);
    setRootTag(root);
    // The row's long-click handler gets id 1 and the action adapter gets id 2, but neither
    // listener method below checks an id.
    rowLongClickHandler = new LongClickHandler(this, 1);
    actionClickHandler = new ItemClickAdapter(this, 2);
    invalidateAll();
  }

  @Override
  public final boolean onItemLongClick(View view) {
    DialogHandler viewModel = this.viewModel;
    HostRegistry listModel = this.listModel;
    // Without a listModel this returns false, so the long press is reported as unhandled.
    if (listModel != null) {
      // open the edit dialog for this host
      Bundle bundle = new Bundle();
      HostDialogFragment fragment = new HostDialogFragment();
      bundle.putParcelable("key_known_host", viewModel);
      fragment.setArguments(bundle);
      // The item goes into the fragment arguments under "key_known_host", and the callback is
      // built with the registry.
      fragment.callback = new IndexedCallback(17, listModel);
      AppUtils.showDialogFragment(AppUtils.getFragmentManager(view), fragment, null);
      return true;
    }
    return false;
  }

  @Override
  public final void onItemClick(View view, int sourceId) {
    DialogHandler viewModel = this.viewModel;
    HostRegistry listModel = this.listModel;
    // Tapping actionButton removes the bound item from hosts. sourceId is not checked, and a null
    // listModel leaves the list unchanged.
    if (listModel != null) {
      listModel.hosts.remove(viewModel);
    }
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    DialogHandler viewModel = this.viewModel;
    String viewModelName = null;
    String viewModelPort;
    String viewModelAddress;

    // 0x3d combines 0x1, 0x4, 0x8, 0x10 and 0x20, and each view then tests its own mask. For
    // example, a field-3 change sets 0x8; 0x29 & 0x8 is non-zero, so only addressView receives
    // viewModel.name, while the name and port views keep their text.
    if ((0x3dL & dirtyFlags) != 0L) {
      viewModelPort = (dirtyFlags & 0x31L) != 0L && viewModel != null ? viewModel.search : null;
      viewModelAddress = (dirtyFlags & 0x29L) != 0L && viewModel != null ? viewModel.name : null;
      if ((dirtyFlags & 0x25L) != 0L && viewModel != null) {
        viewModelName = viewModel.path;
      }
    } else {
      viewModelPort = null;
      viewModelAddress = null;
    }
    // Listeners are attached only on a full rebind (bit 0x20).
    if ((0x20L & dirtyFlags) != 0L) {
      this.actionButton.setOnClickListener(actionClickHandler);
      this.rootLayout.setOnLongClickListener(rowLongClickHandler);
    }
    if ((0x25L & dirtyFlags) != 0L) {
      TextViewBindingAdapter.setText(this.nameView, viewModelName);
    }
    if ((dirtyFlags & 0x29L) != 0L) {
      TextViewBindingAdapter.setText(this.addressView, viewModelAddress);
    }
    if ((dirtyFlags & 0x31L) != 0L) {
      TextViewBindingAdapter.setText(this.portView, viewModelPort);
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
      // 32 is bit 0x20, which falls inside every per-view mask, so all three texts and both
      // listeners are refreshed.
      dirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    // Returning true for a known field id lets ViewDataBinding schedule a rebind. Other slots and
    // unknown field ids return false.
    if (localFieldId == 0) {
      DialogHandler changed = (DialogHandler) object;
      if (fieldId == 0) {
        synchronized(this) {
          dirtyFlags |= 0x1L;
          return true;
        }
      }
      if (fieldId == 75) {
        synchronized(this) {
          dirtyFlags |= 0x4L;
          return true;
        }
      }
      if (fieldId == 3) {
        synchronized(this) {
          dirtyFlags |= 0x8L;
          return true;
        }
      }
      if (fieldId == 89) {
        synchronized(this) {
          dirtyFlags |= 0x10L;
          return true;
        }
      }
    }
    return false;
  }
}
