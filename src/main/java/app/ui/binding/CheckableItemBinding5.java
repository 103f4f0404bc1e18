/*
 * Binds one TreeItem to a checkable row. Clicking the icon toggles the item's expanded state, the
 * row's checked state mirrors that flag, and the title shows the node name. Changes arrive as
 * dirty bits through onChangeItem or invalidateAll. executeBindings takes and clears those bits
 * under a lock and touches only the views whose bits are set. The click and long-click listener
 * objects are created once and pointed at the current item on each rebind.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratenex.common.view.CheckableRelativeLayout;

import app.apkinfo.TreeItem;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;

public final class CheckableItemBinding5 extends ViewDataBinding implements ItemClickListener {

  public TreeItem item;

  public final ImageView iconView;
  public final CheckableRelativeLayout rootLayout;
  public final TextView titleView;

  public CheckableItemBinding5(View view) {
    super(null, view, 1);
    Object[] os = ViewDataBinding.mapBindings(view, 3, null, null);
    this.iconView = (ImageView) os[1];
    this.titleView = (TextView) os[2];
    // The -1 is overwritten by invalidateAll at the end of the constructor, which leaves only bit
    // 0x4.
    this.dirtyFlags = -1;
    iconView.setTag(null);
    rootLayout = (CheckableRelativeLayout) os[0];
    rootLayout.setTag(null);
    titleView.setTag(null);
    setRootTag(view);



    // Wraps this binding as the icon's click handler with source id 1; it is attached only when
    // bit 0x4 is set.
    toggleListener = new ItemClickAdapter(this, 1);

    invalidateAll();
  }


  /**
   * Bit 0x1 is set by fieldId 0, 0x2 by fieldId 57 and 0x4 by invalidateAll; executeBindings maps
   * each bit to the views it refreshes.
   */
  public long dirtyFlags;

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }


  @Override
  public final void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 4;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    TreeItem treeItem = this.item;
    long itemFlags = dirtyFlags & 0x7;
    androidx.appcompat.app.KindedClickListener rowClick = null;
    LongClickHandler rowLongClick = null;
    java.lang.CharSequence treeItemName = null;
    boolean treeItemExpanded = false;
    if (itemFlags != 0) {

      // Listeners and title refresh only for bits 0x1 or 0x4. With a null item these locals stay
      // null, so the row's listeners and title are cleared below.
      if (((dirtyFlags & 0x5) != 0) && (treeItem != null)) {
        rowLongClick = this.longClickListener;
        if (rowLongClick == null) {
          rowLongClick = new LongClickHandler(2);
          this.longClickListener = rowLongClick;
        }
        rowLongClick.mOwner = treeItem;
        // read treeItem.node.name
        treeItemName = treeItem.node.name;
        rowClick = this.clickListener;
        if (rowClick == null) {
          rowClick = new androidx.appcompat.app.KindedClickListener(11);
          this.clickListener = rowClick;
        }
        rowClick.g = treeItem;
      }
      // Any of the three bits rereads expanded. For example, after fieldId 57 alone dirtyFlags is
      // 0x2, so only setChecked runs and the title and listeners keep their values.
      if (treeItem != null) {
        // read treeItem.expanded
        treeItemExpanded = treeItem.expanded;
      }
    }
    // toggleListener is final and never changes, so it is attached only on a full rebind.
    if ((dirtyFlags & 0x4) != 0) {

      this.iconView.setOnClickListener(this.toggleListener);
    }
    if (itemFlags != 0) {

      this.rootLayout.setChecked(treeItemExpanded);
    }
    if ((dirtyFlags & 0x5) != 0) {

      this.rootLayout.setOnClickListener(rowClick);
      this.rootLayout.setOnLongClickListener(rowLongClick);
      TextViewBindingAdapter.setText(this.titleView, treeItemName);
    }
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    switch(localFieldId) {
      case 0 :
          return onChangeItem((TreeItem) object, fieldId);
    }
    return false;
  }
  // fieldId values are the generated binding property ids
  private boolean onChangeItem(TreeItem item, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
              dirtyFlags |= 0x1L;
        }
        return true;
      }
      case 57: {
        synchronized (this) {
              dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  @Override
  public final void onItemClick(View view, int sourceId) {
    TreeItem treeItem = this.item;
    if (treeItem != null) {
      treeItem.setExpanded(!treeItem.expanded);
    }
  }

  public LongClickHandler longClickListener;
  public androidx.appcompat.app.KindedClickListener clickListener;
  public final ItemClickAdapter toggleListener;
}
