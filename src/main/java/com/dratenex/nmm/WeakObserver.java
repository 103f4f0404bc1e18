/*
 * Passes ObservableList change callbacks on to a list adapter held through a WeakReference, so the
 * list does not keep the adapter alive, and once the adapter is collected each callback does
 * nothing. kind is set by the constructor that matches the adapter type and picks how each change
 * is passed on. Kinds 0, 1, 6, 7 and 8 mostly forward the same range. Kinds 3 and 5 shift
 * positions by one past a top row and add or remove row 0 when the list becomes non-empty or
 * empty. Kinds 2 and 4 refresh fully on every change.
 */
package com.dratenex.nmm;

import android.widget.BaseAdapter;

import com.dratenex.aterm.MultiTypeListAdapter;

import app.filemanager.bridge.FileListAdapter;
import app.hexedit.template.TemplateAdapter;
import app.picker.PickerAdapter;
import app.sidebar.ExpandableAdapter;
import app.history.ui.HistoryAdapter;
import imageviewer.ImageGridAdapter;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

// Forwards list changes to a weakly held adapter; kind selects how.
public final class WeakObserver extends ObservableList.OnListChangedCallback {
  /**
   * Fixed at construction, from 0 to 8; kind 8 is handled only by the default branches.
   */
  public final int kind;

  /**
   * Public and non-final, so whoever uses the no-argument constructor can set it later; every
   * callback dereferences it, so it must be set before any change arrives.
   */
  public WeakReference target;

  /**
   * Kind 6, for a PickerAdapter; target stays null here and has to be assigned before the observed
   * list changes.
   */
  public WeakObserver() {
    this.kind = 6;
  }

  /**
   * Kind 0 treats the MultiTypeListAdapter as a RecyclerView.Adapter and turns removals into a
   * full refresh.
   */
  public WeakObserver(MultiTypeListAdapter adapter) {
    this.kind = 0;
    this.target = new WeakReference<>(adapter);
  }

  /**
   * Kind 2 refreshes the whole SymbolAdapter on every change and never notifies by range.
   */
  public WeakObserver(SymbolAdapter adapter) {
    this.kind = 2;
    this.target = new WeakReference<>(adapter);
  }

  /**
   * Kind 8 has no case of its own, so the ImageGridAdapter is handled by the default branch of
   * each switch.
   */
  public WeakObserver(ImageGridAdapter adapter) {
    this.kind = 8;
    this.target = new WeakReference<>(adapter);
  }

  /**
   * Kind 3: positions are offset by one for row 0, and range updates are sent only while
   * showHeader is set, although row 0 is added whatever showHeader is.
   */
  public WeakObserver(TemplateAdapter adapter) {
    this.kind = 3;
    this.target = new WeakReference<>(adapter);
  }

  /**
   * Kind 4 handles the HistoryAdapter as a BaseAdapter, which is always refreshed whole.
   */
  public WeakObserver(HistoryAdapter adapter) {
    this.kind = 4;
    this.target = new WeakReference<>(adapter);
  }

  /**
   * Kind 5 mirrors the TemplateAdapter handling, gated on expanded instead of showHeader.
   */
  public WeakObserver(ExpandableAdapter adapter) {
    this.kind = 5;
    this.target = new WeakReference<>(adapter);
  }

  /**
   * Kind 1, for any other RecyclerView adapter; overload resolution picks a more specific
   * constructor first when the argument's static type matches one.
   */
  public WeakObserver(RecyclerView.Adapter adapter) {
    this.kind = 1;
    this.target = new WeakReference<>(adapter);
  }

  /**
   * Kind 7 forwards each change to a FileListAdapter as the same range.
   */
  public WeakObserver(FileListAdapter adapter) {
    this.kind = 7;
    this.target = new WeakReference<>(adapter);
  }

  /**
   * A full refresh for every kind except 3 and 5, which notify only the rows after row 0 and only
   * while showHeader or expanded is set.
   */
  @Override public void onChanged(ObservableList source) {
    switch (kind) {
  case 0:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if(adapter != null) adapter.notifyDataSetChanged();
    }
    return;
  case 1:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if(adapter != null) adapter.notifyDataSetChanged();
    }
    return;
  case 2:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if(adapter != null) adapter.notifyDataSetChanged();
    }
    return;
  case 3:
    { TemplateAdapter adapter = (TemplateAdapter) target.get();
      // Rows 1 to size change and row 0 is left alone: with 4 items this is
      // notifyItemRangeChanged(1, 4), and a null items list counts as 0.
      if (adapter != null && adapter.showHeader) {List items = adapter.items;
          adapter.notifyItemRangeChanged(1, items == null ? 0 : items.size());
      }
    }
    return;
  case 4:
    { BaseAdapter adapter = (BaseAdapter) target.get();
      if(adapter != null) adapter.notifyDataSetChanged();
    }
    return;
  case 5:
    { ExpandableAdapter adapter = (ExpandableAdapter) target.get();
      if (adapter != null && adapter.expanded) {List items = adapter.items;
          adapter.notifyItemRangeChanged(1, items == null ? 0 : items.size());
      }
    }
    return;
  case 6:
    { PickerAdapter adapter = (PickerAdapter) target.get();
      if(adapter != null) adapter.notifyDataSetChanged();
    }
    return;
  case 7:
    { FileListAdapter adapter = (FileListAdapter) target.get();
      if(adapter != null) adapter.notifyDataSetChanged();
    }
    return;
  // Kind 8, the ImageGridAdapter.
  default:
    { ImageGridAdapter adapter = (ImageGridAdapter) target.get();
      if(adapter != null) adapter.notifyDataSetChanged();
    }
    return;
    }
   }

  @Override
  public void onItemRangeChanged(ObservableList source, int positionStart, int itemCount) {
    switch (kind) {
  case 0:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if(adapter != null) adapter.notifyItemRangeChanged(positionStart, itemCount);
    }
    return;
  case 1:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if(adapter != null) adapter.notifyItemRangeChanged(positionStart, itemCount);
    }
    return;
  // SymbolAdapter gets a full refresh instead of a range.
  case 2:
    onChanged(source);
    return;
  case 3:
    { TemplateAdapter adapter = (TemplateAdapter) target.get();
      // Shifted by one past row 0: a change at 2 for 3 items notifies rows 3 to 5.
      if (adapter != null && adapter.showHeader) adapter.notifyItemRangeChanged(positionStart + 1, itemCount);
    }
    return;
  case 4:
    onChanged(source);
    return;
  case 5:
    { ExpandableAdapter adapter = (ExpandableAdapter) target.get();
      if (adapter != null && adapter.expanded) adapter.notifyItemRangeChanged(positionStart + 1, itemCount);
    }
    return;
  case 6:
    { PickerAdapter adapter = (PickerAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeChanged(positionStart, itemCount);
    }
    return;
  case 7:
    { FileListAdapter adapter = (FileListAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeChanged(positionStart, itemCount);
    }
    return;
  default:
    { ImageGridAdapter adapter = (ImageGridAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeChanged(positionStart, itemCount);
    }
    return;
    }
   }

  @Override public void onItemRangeInserted(ObservableList source, int positionStart, int itemCount) {
    switch (kind) {
  case 0:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if(adapter != null) adapter.notifyItemRangeInserted(positionStart, itemCount);
    }
    return;
  case 1:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if(adapter != null) adapter.notifyItemRangeInserted(positionStart, itemCount);
    }
    return;
  case 2:
    onChanged(source);
    return;
  case 3:
    { TemplateAdapter adapter = (TemplateAdapter) target.get();
      if (adapter != null) {List items = adapter.items;
          // When the list goes from empty to non-empty, the parent observable is told the whole
          // group entry appears at 0.
          if ((items == null ? 0 : items.size()) == itemCount) adapter.notifyItemRangeInserted(0, 1);
          // Shifted by one past row 0: inserting 3 at 0 into an empty list notifies row 0 first,
          // then rows 1 to 3.
          if (adapter.showHeader) {
          adapter.notifyItemRangeInserted(positionStart + 1, itemCount);
          }
      }
    }
    return;
  case 4:
    onChanged(source);
    return;
  case 5:
    { ExpandableAdapter adapter = (ExpandableAdapter) target.get();
      if (adapter != null) {List items = adapter.items;
          // The same empty-to-non-empty check as kind 3, which relies on items already holding the
          // new entries.
          if ((items == null ? 0 : items.size()) == itemCount) adapter.notifyItemRangeInserted(0, 1);
          if (adapter.expanded) {
          adapter.notifyItemRangeInserted(positionStart + 1, itemCount);
          }
      }
    }
    return;
  case 6:
    { PickerAdapter adapter = (PickerAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeInserted(positionStart, itemCount);
    }
    return;
  case 7:
    { FileListAdapter adapter = (FileListAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeInserted(positionStart, itemCount);
    }
    return;
  default:
    { ImageGridAdapter adapter = (ImageGridAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeInserted(positionStart, itemCount);
    }
    return;
    }
   }

  @Override public void onItemRangeMoved(ObservableList source, int fromPosition, int toPosition, int itemCount) {
    switch (kind) {
  case 0:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if (adapter != null) {
        // Each moved item is reported on its own, pairing from + i with to + i: moving 2 from 0 to
        // 5 notifies 0 to 5 and 1 to 6.
        for (int i = 0; i < itemCount; i++) adapter.notifyItemMoved(fromPosition + i, toPosition + i);
      }
    }
    return;
  case 1:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if (adapter != null) {
        for (int i = 0; i < itemCount; i++) adapter.notifyItemMoved(fromPosition + i, toPosition + i);
      }
    }
    return;
  case 2:
    onChanged(source);
    return;
  case 3:
    { TemplateAdapter adapter = (TemplateAdapter) target.get();
      // A single move is reported, offset by one, whatever itemCount is.
      if (adapter != null && adapter.showHeader) adapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
    }
    return;
  case 4:
    onChanged(source);
    return;
  case 5:
    { ExpandableAdapter adapter = (ExpandableAdapter) target.get();
      if (adapter != null && adapter.expanded) adapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
    }
    return;
  case 6:
    { PickerAdapter adapter = (PickerAdapter) target.get();
      // Kinds 6 and 7 report one move without the per-item loop of kinds 0 and 1.
      if(adapter != null) adapter.notifyItemMoved(fromPosition, toPosition);
    }
    return;
  case 7:
    { FileListAdapter adapter = (FileListAdapter) target.get();
      if(adapter != null) adapter.notifyItemMoved(fromPosition, toPosition);
    }
    return;
  // The ImageGridAdapter is refreshed whole when items move.
  default:
    onChanged(source);
    return;
    }
   }

  @Override public void onItemRangeRemoved(ObservableList source, int positionStart, int itemCount) {
    switch (kind) {
  case 0:
    // Kind 0 refreshes fully on removal, though it forwards changes, inserts and moves by range.
    onChanged(source);
    return;
  case 1:
    { RecyclerView.Adapter adapter = (RecyclerView.Adapter) target.get();
      if(adapter != null) adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
    return;
  case 2:
    onChanged(source);
    return;
  case 3:
    { TemplateAdapter adapter = (TemplateAdapter) target.get();
      // Rows are removed past the row-0 offset, and row 0 goes too once items is empty: removing
      // the last 2 entries at 0 notifies rows 1 to 2, then row 0.
      if (adapter != null) {
          if (adapter.showHeader) {
          adapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
          }
        List items = adapter.items;
          if ((items == null ? 0 : items.size()) == 0) {adapter.notifyItemRangeRemoved(0, 1);
          }
      }
    }
    return;
  case 4:
    onChanged(source);
    return;
  case 5:
    { ExpandableAdapter adapter = (ExpandableAdapter) target.get();
      // The same as kind 3, gated on expanded instead of showHeader.
      if (adapter != null) {
          if (adapter.expanded) {
          adapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
          }
        List items = adapter.items;
          if ((items == null ? 0 : items.size()) == 0) {adapter.notifyItemRangeRemoved(0, 1);
          }
      }
    }
    return;
  case 6:
    { PickerAdapter adapter = (PickerAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
    return;
  case 7:
    { FileListAdapter adapter = (FileListAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
    return;
  default:
    { ImageGridAdapter adapter = (ImageGridAdapter) target.get();
      if(adapter != null) adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
    return;
    }
   }
}
