/*
 * Long-click listener for one symbol row that holds the adapter, the row's item and its view
 * holder; what a long press does is decided in the native onLongClick.
 */
package com.dratenex.nmm;

import android.view.View;

import com.dratenex.protect.NativeUtil;

public final class SymbolLongClickListener implements View.OnLongClickListener {
    public final SymbolAdapter adapter;
    public final SymbolItem symbol;
    public final SymbolViewHolder holder;

    static {
        NativeUtil.classesInit0(235);
    }

    public SymbolLongClickListener(SymbolAdapter adapter, SymbolItem symbol, SymbolViewHolder holder) {
        this.adapter = adapter;
        this.symbol = symbol;
        this.holder = holder;
    }

    @Override
    public final native boolean onLongClick(View view);
}
