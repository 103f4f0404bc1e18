/*
 * TerminalView calls this from onFocusChanged on losing focus, never on gaining it.
 */
package aterm.terminal;

/**
 * Told when a terminal view stops taking input (it lost the focus).
 */
public interface TerminalHost {
    void onInputStop();
}
