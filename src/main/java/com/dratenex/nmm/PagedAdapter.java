/*
 * RecyclerView adapter that splits items into pages of pageSize entries and holds a
 * SymbolSelectListener; counting, binding and view creation are native. The page count is fixed at
 * construction, so it does not follow later changes in the list's size.
 */
package com.dratenex.nmm;

import android.view.ViewGroup;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;


import androidx.recyclerview.widget.RecyclerView;

public final class PagedAdapter extends RecyclerView.Adapter {

  public final ArrayList items;
  public final int pageSize;
  public final SymbolSelectListener listener;
  public final int pageCount;

  static {
    NativeUtil.classesInit0(237);
  }

  public PagedAdapter(ArrayList items, int pageSize, SymbolSelectListener listener) {
    this.items = items;
    this.pageSize = pageSize;
    this.listener = listener;

    // Number of pages, rounded up
    int size = items.size();
    // Ceiling division: 25 items at 10 per page give 2 + 1 = 3 pages, and 20 give exactly 2; a
    // pageSize of 0 throws ArithmeticException.
    this.pageCount =
        size / pageSize + (size % pageSize != 0 ? 1 : 0);
  }

  @Override
  public final native int getItemCount();

  @Override
  public final native void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

  @Override
  public final native RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
