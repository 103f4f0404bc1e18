/*
 * Callback for the terminal view's text selection toolbar; it lets the action mode start and
 * refresh but changes no menu.
 */
package com.dratenex.aterm;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The activity's part of the terminal's copy and paste toolbar: it lets the toolbar open and
 * adds no items of its own, so copy, paste and the text actions of the terminal view stay.
 */
public final class EditableUtils implements ActionMode.Callback {
    public final ATermActivity activity;

    public EditableUtils(ATermActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true is needed for the action mode to start at all.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning false reports the click as not handled here, leaving it to the view's own
        // actions.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
