/*
 * Supplies the menu for a HexView's action mode, either for a selection (primary mode type) or for
 * an insertion point (any other mode id). onCreateActionMode builds paste, cut, copy and select
 * items from the clipboard and selection state, and then the view's custom callback for that
 * flavor may amend or veto the menu. Item clicks go first to that custom callback, then to the
 * context menu listener, and finally to the view's performMenuAction. minHeight comes from the
 * handle drawables, and ActionModeWrapper reads it to stretch the content rectangle downwards.
 * Destroying the mode clears view.actionMode.
 */
package app.commons.hex;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import app.actions.ActionDispatcher2;
import in.mfile.R;

/**
 * Action mode callback for selection and insertion in a HexView.
 */
public final class ActionCallback implements ActionMode.Callback {
    /**
     * Action mode is used in selection
     */
    public final boolean isSelection;

    /**
     * Hex view
     */
    public final HexView view;

    /**
     * Minimum height
     */
    public final int minHeight;

    /**
     * Constructs a new callback.
     *
     * @param view hex view
     * @param mode mode id
     */
    public ActionCallback(HexView view, int mode) {
        this.view = view;
        // Only the primary mode type counts as selection, so a floating or any other mode id gets
        // the insertion setup.
        isSelection = mode == ActionMode.TYPE_PRIMARY;

        if (isSelection) {
            // The taller of the two selection handles sets the extra height, so the content
            // rectangle covers whichever handle reaches lower.
            this.minHeight = Math.max(view.selectionStartDrawable
                            .getMinimumHeight(),
                    view.selectionEndDrawable.getMinimumHeight());
        } else {
            this.minHeight = view.insertionDrawable.getMinimumHeight();
        }
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        ActionMode.Callback cb;
        if (isSelection)
            cb = view.customSelectionCallback;
        else
            cb = view.customInsertionCallback;
        // The click chain runs in order: custom callback, then context menu listener, then
        // performMenuAction. A click claimed earlier in the chain returns true at once.
        if (cb == null || !cb.onActionItemClicked(mode, item)) {
            SelectionMarkerB cl = view.contextMenuListener;
            if (cl == null || !((ActionDispatcher2) cl).onHexMenuItemSelected(item))
                return view.performMenuAction(item.getItemId());
        }
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The title and subtitle are cleared and marked optional, so the mode shows only its
        // items.
        mode.setTitle(null);
        mode.setSubtitle(null);
        mode.setTitleOptionalHint(true);
        final int pasteFromId = HexView.pasteFromId;
        HexView view = this.view;

        // Paste and paste-from are offered only while the clipboard has content. When they are
        // offered, they are always shown.
        if (view.clipboardHasContent()) {
            menu.add(Menu.NONE, android.R.id.paste, 4, R.string.paste)
                    .setAlphabeticShortcut('v')
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, pasteFromId, 5, R.string.paste_from)
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // Cut needs both non-empty text and a selection. With an empty buffer it is skipped, even
        // if a selection is reported.
        if (view.text.pieces.length > 0 && view.hasSelection()) {
            menu.add(Menu.NONE, android.R.id.cut, 6, R.string.cut)
                    .setAlphabeticShortcut('x')
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (view.text.pieces.length > 0 && view.hasSelection()) {
            menu.add(Menu.NONE, android.R.id.copy, 8, R.string.copy)
                    .setAlphabeticShortcut('c')
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            // Copy-as shares order 8 with copy, so the two sit next to each other.
            menu.add(Menu.NONE, HexView.copyAsId, 8, R.string.copy_as)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // Toggle the item: add it if missing, otherwise remove it
        final int selectId = HexView.selectId;
        if (menu.findItem(selectId) == null) {
            menu.add(Menu.NONE, selectId, 10, R.string.select).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            menu.removeItem(selectId);
        }
        if (menu.findItem(android.R.id.selectAll) == null) {
            menu.add(Menu.NONE, android.R.id.selectAll, 11, R.string.select_all)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            menu.removeItem(android.R.id.selectAll);
        }

        ActionMode.Callback cb;
        if (isSelection) {
            cb = view.customSelectionCallback;
        } else {
            cb = view.customInsertionCallback;
        }

        // A custom callback returning false vetoes the mode. Before refusing, the selection
        // collapses to a cursor at the selection end, so no selection is left without its menu.
        if (cb != null && !cb.onCreateActionMode(mode, menu)) {
            Selections.setCursor(view.getText(), view.text.getStart(Selections.SELECTION_END_KEY));
            return false;
        }

        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Clearing the reference tells the rest of the view that no mode is showing. For example,
        // SelectionController.updateSelection invalidates the mode only while this is non-null.
        view.actionMode = null;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        ActionMode.Callback cb;
        if (isSelection) {
            cb = view.customSelectionCallback;
        } else {
            cb = view.customInsertionCallback;
        }

        // Without a custom callback, the menu built in onCreateActionMode is kept as it is.
        if (cb != null) return cb.onPrepareActionMode(mode, menu);

        return true;
    }

}
