/*
 * Groups a row's root view with its primary and secondary text views so they can be passed
 * together as one object.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.TextView;

public final class RowViews {

    public final View root;
    public final TextView primaryText;
    public final TextView secondaryText;

    public RowViews(View root, TextView primaryText, TextView secondaryText) {
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
