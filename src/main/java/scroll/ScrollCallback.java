package scroll;

/**
 * Scroll callback type the hex editor screen's listener object carries; no caller invokes a
 * method through it.
 */
public interface ScrollCallback {
}
