package app.commons.hex;

/**
 * Listener a HexView tells of caret moves and input mode switches (set with setCaretWatcher and
 * setInputModeChangedListener); the view reaches the hex editor screen through it.
 */
public interface SelectionListener {
}
