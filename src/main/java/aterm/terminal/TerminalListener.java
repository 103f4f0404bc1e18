/*
 * Single callback receiving the closed terminal and its integer exit code.
 */
package aterm.terminal;

/**
 * Told when a terminal has closed: its process or connection ended, or it was finished.
 */
public interface TerminalListener {
    void onTerminalClosed(AbstractTerminal terminal, int exitCode);
}
