/*
 * Binds a FileEntry to a checkable list row with an icon, name, timestamp, detail and a checked
 * title view. Each observed property of the entry sets its own dirty bit. executeBindings reads
 * and writes only the pieces tied to the bits it took, so a selection change does not rewrite any
 * text. The row and icon click listeners and one shared long-click listener are allocated once per
 * binding and pointed at the current entry on every full item change.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratenex.common.view.CheckableDividerRelativeLayout;

import app.filelist.FileEntry;
import app.files.AppUtils;
import app.ui.util.ArgConverter;

public final class ListItemBinding2 extends ViewDataBinding {

  public final CheckableDividerRelativeLayout rootLayout;
  public final ImageView iconView;
  public final CheckedTextView selectedTextView;
  public final TextView detailView;
  public final TextView nameView;
  public final TextView pathView;

  public FileEntry item;

  public ListItemBinding2(View view) {
    super(null, view, 1);
    Object[] os = ViewDataBinding.mapBindings(view, 6, null, null);
    this.iconView = (ImageView) os[1];
    this.nameView = (TextView) os[4];
    this.pathView = (TextView) os[5];
    this.detailView = (TextView) os[3];
    this.selectedTextView = (CheckedTextView) os[2];
    // Replaced by invalidateAll below, which leaves only bit 0x20.
    this.dirtyFlags = -1L;
    iconView.setTag(null);
    rootLayout = (CheckableDividerRelativeLayout) os[0];
    rootLayout.setTag(null);
    nameView.setTag(null);
    pathView.setTag(null);
    detailView.setTag(null);
    selectedTextView.setTag(null);
    setRootTag(view);



    invalidateAll();
  }


  /**
   * Bits are 0x1 for fieldId 0, 0x2 for 147, 0x4 for 106, 0x8 for 176, 0x10 for 25 and 0x20 for
   * invalidateAll. Each view group below checks 0x21 plus its own bit, so bits 0x1 and 0x20
   * refresh everything.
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
      dirtyFlags = 32;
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

    FileEntry fileEntry = this.item;
    java.lang.CharSequence concatedText = null;
    DispatchingClickListener rowClick = null;
    ActionLongClickListener rowLongClick = null;
    DispatchingClickListener iconClick = null;
    String fileentryName = null;
    boolean fileentrySelected = false;
    boolean fileentryFocused = false;
    java.lang.CharSequence child1Title = null;
    String fileentryName1 = null;
    if ((dirtyFlags & 0x3f) != 0) {

      // Only full changes (0x1 or 0x20) retarget the listeners and reread the name and modified
      // time. The same long-click listener serves both the icon and the row.
      if (((dirtyFlags & 0x21) != 0) && (fileEntry != null)) {
        rowClick = this.rowClickListener;
        if (rowClick == null) {
          rowClick = new DispatchingClickListener(3);
          this.rowClickListener = rowClick;
        }
        rowClick.target = fileEntry;
        // read fileEntry.getName()
        fileentryName = fileEntry.getName();
        rowLongClick = this.rowLongClickListener;
        if (rowLongClick == null) {
          rowLongClick = new ActionLongClickListener(1);
          this.rowLongClickListener = rowLongClick;
        }
        rowLongClick.action = fileEntry;
        iconClick = this.iconClickListener;
        if (iconClick == null) {
          iconClick = new DispatchingClickListener(2);
          this.iconClickListener = iconClick;
        }
        iconClick.target = fileEntry;
        // read AppUtils.formatTimestamp(fileEntry.modifiedTime)
        fileentryName1 = AppUtils.formatTimestamp(fileEntry.modifiedTime);
      }
      // Worked case: fieldId 176 alone gives dirtyFlags 0x8, so only this read and the setChecked
      // on selectedTextView below run.
      if (((dirtyFlags & 0x29) != 0) && (fileEntry != null)) {
        // read fileEntry.focused
        fileentryFocused = fileEntry.focused;
      }
      if (((dirtyFlags & 0x23) != 0) && (fileEntry != null)) {
        // read fileEntry.selected
        fileentrySelected = fileEntry.selected;
      }
      if (((dirtyFlags & 0x25) != 0) && (fileEntry != null)) {
        // read fileEntry.getTitle()
        child1Title = fileEntry.getTitle();
      }
      if (((dirtyFlags & 0x31) != 0) && (fileEntry != null)) {
        // read fileEntry.getDetailText()
        concatedText = fileEntry.getDetailText();
      }
    }
    // A null entry leaves these locals null, so the listeners are removed and the texts cleared.
    // pathView receives the formatted modified time and detailView the name.
    if ((dirtyFlags & 0x21) != 0) {

      this.iconView.setOnClickListener(iconClick);
      this.iconView.setOnLongClickListener(rowLongClick);
      ArgConverter.applyHiddenAlpha(this.iconView, fileEntry);

      this.rootLayout.setOnClickListener(rowClick);
      this.rootLayout.setOnLongClickListener(rowLongClick);
      TextViewBindingAdapter.setText(this.pathView, fileentryName1);
      TextViewBindingAdapter.setText(this.detailView, fileentryName);
    }
    // Bit 0x2 drives the row's checked state from selected.
    if ((dirtyFlags & 0x23) != 0) {

      this.rootLayout.setChecked(fileentrySelected);
    }
    if ((dirtyFlags & 0x31) != 0) {

      TextViewBindingAdapter.setText(this.nameView, concatedText);
    }
    if ((dirtyFlags & 0x25) != 0) {

      TextViewBindingAdapter.setText(this.selectedTextView, child1Title);
    }
    // The same CheckedTextView takes its text from the title (0x25) and its checked state from
    // focused (0x29), so the two update independently.
    if ((dirtyFlags & 0x29) != 0) {

      this.selectedTextView.setChecked(fileentryFocused);
    }
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    switch(localFieldId) {
      case 0 :
          return onChangeItem((FileEntry) object, fieldId);
    }
    return false;
  }
  // fieldId values are the generated binding property ids
  private boolean onChangeItem(FileEntry item, int fieldId) {
    // Unlisted ids return false, so the change is ignored and no rebind is requested.
    switch (fieldId) {
      case 0: {
        synchronized (this) {
              dirtyFlags |= 0x1L;
        }
        return true;
      }
      case 147: {
        synchronized (this) {
              dirtyFlags |= 0x2L;
        }
        return true;
      }
      case 106: {
        synchronized (this) {
              dirtyFlags |= 0x4L;
        }
        return true;
      }
      case 176: {
        synchronized (this) {
              dirtyFlags |= 0x8L;
        }
        return true;
      }
      case 25: {
        synchronized (this) {
              dirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }


  /**
   * Cached between rebinds; each stays null until the first full change with a non-null entry.
   */
  public DispatchingClickListener rowClickListener;
  public DispatchingClickListener iconClickListener;
  public ActionLongClickListener rowLongClickListener;
}
