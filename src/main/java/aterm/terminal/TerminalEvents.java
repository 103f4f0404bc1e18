/*
 * TerminalView.setModifiers calls this only when the new modifier value differs from the stored
 * one.
 */
package aterm.terminal;

/**
 * Told when the sticky modifiers of a terminal view change (TerminalKeys.VTERM_MOD_* bits).
 */
public interface TerminalEvents {
    void onModifiersChanged(int modifiers);
}
