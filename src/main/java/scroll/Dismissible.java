/*
 * Declares a single no-argument dismiss callback for implementers to provide.
 */
package scroll;

public interface Dismissible {
	void dismiss();
}
