/*
 * Pairs a symbol entry with its index in the adapter's window; that index is its stable item id.
 */
package com.dratenex.nmm;

import symbol.SymbolEntry;

public final class SymbolItem {
    public final SymbolEntry symbol;
    public final int index;

    public SymbolItem(int index, SymbolEntry entry) {
        this.index = index;
        this.symbol = entry;
    }
}
