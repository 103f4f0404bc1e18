/*
 * Callback that receives the symbol entry the user picked.
 */
package com.dratenex.nmm;

import symbol.SymbolEntry;

public interface SymbolSelectListener {
    void onSymbolSelected(SymbolEntry entry);
}
