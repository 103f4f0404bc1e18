/*
 * Shows a window of a symbol list as tappable labels: up to maxCount entries starting at offset.
 * Entries with empty text are skipped. Each kept item remembers its position within the window,
 * and that position serves as its stable id. The item list's change callbacks go to a WeakObserver
 * that holds this adapter.
 */
package com.dratenex.nmm;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.mfile.R;
import com.dratenex.aterm.ActionClickListener;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import androidx.recyclerview.widget.RecyclerView;
import symbol.SymbolEntry;

public final class SymbolAdapter extends RecyclerView.Adapter {
    public final int itemSize;
    public final List symbols;
    public final int offset;
    public final SymbolSelectListener listener;
    public ObservableArrayList itemList;
    public WeakObserver observer;

    static {
        NativeUtil.classesInit0(236);
    }

    public SymbolAdapter(ArrayList symbols, int offset, int maxCount, SymbolSelectListener listener) {
        SharedPreferences preferences = TextEditorPrefs.getPreferences();
        int position = 0;
        // 0 is the default and keeps the layout's own text size; only a positive value overrides
        // it in onCreateViewHolder.
        this.itemSize = preferences.getInt("symbol_item_size_key", 0);
        this.symbols = symbols;
        this.offset = offset;
        this.listener = listener;
        // Clamped so reads stay inside the list. With 10 symbols, offset 8 and maxCount 5, min is
        // 2, so entries 8 and 9 are read. An offset past the end gives a negative min and no
        // items.
        int min = Math.min(maxCount, symbols.size() - offset);
        ObservableArrayList itemList = new ObservableArrayList();
        for (; position < min; position++) {
            SymbolEntry next = (SymbolEntry) symbols.get(offset + position);
            if (!TextUtils.isEmpty(next.text)) {
                // position counts from offset, so ids keep gaps where empty entries were skipped.
                itemList.add(new SymbolItem(position, next));
            }
        }
        ObservableList itemState = this.itemList;
        if (itemState == itemList) {
            return;
        }
        if (itemState != null) {
            itemState.removeOnListChangedCallback(this.observer);
        }
        // The observer is created once, and the new list's change callbacks are pointed at it.
        this.itemList = itemList;
        if (this.observer == null) {
            this.observer = new WeakObserver(this);
        }
        this.itemList.addOnListChangedCallback(this.observer);
    }

    @Override
    public final int getItemCount() {
        return itemList.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is the window index, not the adapter position. For entries [a, "", b], position 1
        // holds b and its id is 2.
        return ((SymbolItem) itemList.get(position)).index;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SymbolItem item = (SymbolItem) itemList.get(position);
        SymbolViewHolder symbolHolder = (SymbolViewHolder) holder;
        symbolHolder.labelView.setText(item.symbol.text);
        // A tap hands the symbol to the listener.
        symbolHolder.itemView.setOnClickListener(new ActionClickListener(2, this, item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_symbol_item, parent, false);
        // A size set in the settings overrides the layout's text size.
        if (itemSize > 0) {
            ((TextView) view.findViewById(R.id.tv_symbol_label)).setTextSize(itemSize);
        }
        return new SymbolViewHolder(view);
    }
}
