/*
 * Declares one callback, onDismiss, taking no arguments and returning nothing.
 */
package commons.text;

public interface Dismissible {
    void onDismiss();
}
