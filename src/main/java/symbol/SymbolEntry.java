/*
 * Immutable symbol-bar entry: the text constructor leaves item null, while the item constructor
 * takes its text from the item's label.
 */
package symbol;

import app.editor.ui.BottomBarItem;

/**
 * One entry of the editor's symbol bar: the text it shows, and the bottom-bar item it stands for
 * (what a tap does), when it comes from the bottom-bar script.
 */
public final class SymbolEntry {
    public final String text;
    public final BottomBarItem item;

    public SymbolEntry(String text) {
        this.text = text;
        this.item = null;
    }

    public SymbolEntry(BottomBarItem item) {
        // item must not be null, since its label is read here.
        this.text = item.label;
        this.item = item;
    }
}
