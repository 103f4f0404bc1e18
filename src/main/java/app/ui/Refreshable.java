/*
 * A one-method callback that ClickListener calls after changing its flags.
 */
package app.ui;

public interface Refreshable {
    void refresh();
}
