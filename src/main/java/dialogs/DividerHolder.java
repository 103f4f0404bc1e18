/*
 * Carries the context and the title divider color for a shown dialog; it has no behavior of its
 * own.
 */
package dialogs;

import android.content.Context;

/**
 * Colors the title divider of a dialog once it is shown; a color of 0 leaves the divider as it is.
 */
public final class DividerHolder {
    public final Context context;
    public final int dividerColor;

    public DividerHolder(Context context, int dividerColor) {
        this.context = context;
        this.dividerColor = dividerColor;
    }
}
