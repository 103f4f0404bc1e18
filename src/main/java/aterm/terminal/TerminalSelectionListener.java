/*
 * Declares no members; any class can implement it as a marker.
 */
package aterm.terminal;

public interface TerminalSelectionListener {
}
