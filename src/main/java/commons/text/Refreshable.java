/*
 * Declares one callback, onRefresh, taking no arguments and returning nothing.
 */
package commons.text;

public interface Refreshable {
    void onRefresh();
}
