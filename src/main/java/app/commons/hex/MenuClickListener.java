/*
 * Forwards context-menu clicks to the view's context menu listener, handled as an
 * ActionDispatcher2; without a listener, the click is reported as unhandled.
 */
package app.commons.hex;

import android.view.MenuItem;
import app.actions.ActionDispatcher2;

public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final HexView editor;

    public MenuClickListener(HexView editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        SelectionMarkerB p = editor.contextMenuListener;
        if (p != null) {
            return ((ActionDispatcher2) p).onHexMenuItemSelected(item);
        }
        return false;
    }
}
