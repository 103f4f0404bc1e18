package commons.text;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Callback interface for action mode inside the editor.
 */
public interface ActionModeCallback {

        /**
         * Invoked when creating action mode.
         *
         * @param editor {@link ScintillaView} instance.
         * @param menu   Menu for creating items.
         */
        public void onCreateMenu(ScintillaView editor, Menu menu);

        /**
         * Invoked once user selected the menu.
         *
         * @param editor {@link ScintillaView} instance.
         * @param action {@link ActionMode} current ActionMode instance.
         * @param item   {@link MenuItem} user selected
         * @return True if the ActionMode handled the command.
         */
        boolean onMenuItemClicked(ScintillaView editor, ActionMode action, MenuItem item);

}
