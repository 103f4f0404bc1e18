package app.commons.hex;

/**
 * Hex editor callback type the editor screen's listener object carries; no caller invokes a
 * method through it.
 */
public interface SelectionCallback {
}
