/*
 * Binds one checkable row to a BottomBarItem and the BottomBarViewModel list that holds it.
 * executeBindings writes the item's label into titleView and a type-plus-action line into
 * descriptionView, and attaches the two click handlers. onFieldChange and invalidateAll set bits
 * in dirtyFlags, and executeBindings reads and clears them so that only the affected views are
 * rewritten. Clicks come back through onItemClick with the id given to each ItemClickAdapter: 1
 * for the row, which opens an edit dialog, and 2 for actionButton, which removes the item from the
 * list.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratenex.common.view.CheckableDividerRelativeLayout;
import com.dratenex.nmm.TaggedCallback;

import app.settings.ListDialogFragment;
import app.editor.ui.BottomBarItem;
import app.editor.ui.BottomBarViewModel;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import app.files.AppUtils;

public final class CheckableItemBinding extends ViewDataBinding implements ItemClickListener {
  public BottomBarViewModel listModel;

  public BottomBarItem item;

  public final ImageButton actionButton;

  public final TextView descriptionView;

  public final TextView titleView;

  /**
   * Bit set of pending updates: 0x1 when the item object itself changes (field id 0), 0x4 when its
   * field 92 changes, and 0x8 for a full rebind. It is only read or written inside
   * synchronized(this).
   */
  public long dirtyFlags;

  public final CheckableDividerRelativeLayout rootLayout;

  public final ItemClickAdapter actionClickHandler;

  public final ItemClickAdapter rowClickHandler;

  public CheckableItemBinding(View root) {
    // mapBindings collects the 4 tagged views into an array whose indexes the private constructor
    // reads: 0 is the root layout, 1 the title, 2 the description and 3 the action button.
    this(root, ViewDataBinding.mapBindings(root, 4, null, null));
  }

  private CheckableItemBinding(View root, Object[] bindings) {
    super(null, root, 1);
    this.actionButton = (ImageButton) bindings[3];
    this.descriptionView = (TextView) bindings[2];
    this.titleView = (TextView) bindings[1];
    this.dirtyFlags = -1L;
    this.actionButton.setTag(null);
    this.rootLayout = (CheckableDividerRelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.descriptionView.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    // The ids 2 and 1 passed here are the sourceId values that onItemClick branches on.
    actionClickHandler = new ItemClickAdapter(this, 2);
    rowClickHandler = new ItemClickAdapter(this, 1);
    // Replaces the -1 set above with the full-rebind bit 8 and schedules the first executeBindings
    // pass.
    invalidateAll();
  }

  @Override
  public final void onItemClick(View view, int sourceId) {
    if (sourceId != 1) {
      if (sourceId == 2) {
        BottomBarViewModel listModel = this.listModel;
        BottomBarItem item = this.item;
        if (listModel != null) {
          // The action button removes the bound item from the model's list. When listModel is
          // null, or when sourceId is neither 1 nor 2, the click does nothing.
          listModel.items.remove(item);
          return;
        }
      }
    } else {
      BottomBarViewModel listModel = this.listModel;
      BottomBarItem item = this.item;
      if (listModel != null) {
        // edit a copy of the item in a dialog
        ListDialogFragment dialog = ListDialogFragment.Z(new BottomBarItem(item.id, item.g()));
        // The callback is built around the list model, and the dialog is shown on the fragment
        // manager found from the clicked view.
        dialog.callback = new TaggedCallback(2, listModel);
        AppUtils.showDialogFragment(AppUtils.getFragmentManager(view), dialog, null);
      }
    }
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // The flags are read and cleared under the lock, so a change that arrives while views are
      // being written sets fresh bits for the next pass and is not lost.
      this.dirtyFlags = 0L;
    }
    BottomBarItem item = this.item;
    // 0xd covers bits 0x1, 0x4 and 0x8, and any of them refreshes the title. After invalidateAll
    // the flags are 8, so 0xd & 8 = 8 and both the title and the description are computed. After
    // only a field-92 change the flags are 4, so the title is rewritten and the description (mask
    // 0x9) is left as it is.
    long itemFlags = 0xdL & dirtyFlags;
    String itemDescription = null;
    String itemName;

    if (itemFlags != 0L) {
      itemName = item != null ? item.label : null;
      if ((dirtyFlags & 0x9L) != 0L && item != null) {
        String action = item.action;
        // long actions are cut to 128 characters
        String shortAction = action.length() > 128 ? item.action.substring(0, 128).trim() : action;
        // The type name comes from the string resource of the item's type, so the row reads as
        // that name, then ": ", then the shortened action.
        itemDescription = AppUtils.getString(item.itemType.resId) + ": " + shortAction;
      }
    } else {
      itemName = null;
    }
    // Listeners are attached only on a full rebind, because both handler objects are final and are
    // built once in the constructor.
    if ((0x8L & dirtyFlags) != 0L) {
      this.actionButton.setOnClickListener(actionClickHandler);
      this.rootLayout.setOnClickListener(rowClickHandler);
    }
    if ((dirtyFlags & 0x9L) != 0L) {
      TextViewBindingAdapter.setText(this.descriptionView, itemDescription);
    }
    if (itemFlags != 0L) {
      TextViewBindingAdapter.setText(this.titleView, itemName);
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including the full-rebind bit, counts as pending work.
      if (dirtyFlags == 0L) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 8L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    // Slot 0 is the single observable slot reserved in super. Returning true makes ViewDataBinding
    // schedule a rebind; other field ids return false and leave the views alone.
    if (localFieldId == 0) {
      BottomBarItem changed = (BottomBarItem) object;
      if (fieldId == 0) {
        synchronized(this) {
          dirtyFlags |= 0x1L;
          return true;
        }
      }
      if (fieldId == 92) {
        synchronized(this) {
          dirtyFlags |= 0x4L;
          return true;
        }
      }
    }
    return false;
  }
}
