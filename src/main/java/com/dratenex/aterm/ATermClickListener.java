/*
 * Handles clicks on the terminal activity's toolbar, one instance per button, with kind fixed at
 * construction. Kind 0 opens the terminal settings screen, kind 1 shows a popup of terminal tabs
 * anchored to the clicked view, and any other kind opens the new-terminal dialog, whose listener
 * routes terminal events back to the same activity.
 */
package com.dratenex.aterm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.db.statements.ListPopupHolder;

// Toolbar clicks of ATermActivity; kind selects the action.
public final class ATermClickListener implements View.OnClickListener {

    public final int kind;
    public final ATermActivity activity;

    public ATermClickListener(ATermActivity activity, int event) {
        this.kind = event;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        switch(kind) {

            case 0: {
                final ATermActivity activity = this.activity;
                final int ZERO_VALUE = ATermActivity.DEFAULT_INDEX;

                // Terminal settings page
                activity.startActivity(new Intent(activity, ATermSettingsActivity.class));
                return;
            }

            case 1: {
                final ATermActivity activity = this.activity;
                final int ZERO_VALUE = ATermActivity.DEFAULT_INDEX;

                // The popup holder is stored on the activity before the null check, so the
                // activity can dismiss it later even when no popup was shown.
                activity.disposable = new ListPopupHolder(activity);
                final TerminalTabs manager = activity.sessionData;

                if (manager != null) {
                    MultiTypeListAdapter popupMenu = new MultiTypeListAdapter(manager, new ActivityRecreator(activity));
                    activity.disposable.setAdapter2(popupMenu);
                    activity.disposable.showAnchoredTo(view);
                }
                return;
            }

            default: {

                final ATermActivity activity = this.activity;
                final int ZERO_VALUE = ATermActivity.DEFAULT_INDEX;

                // New terminal dialog
                final Bundle args = new Bundle();
                final DiffOverlayView fragment = new DiffOverlayView();
                fragment.setArguments(args);

                final ActivityTerminalListener listener = new ActivityTerminalListener(activity);
                // The listener goes straight into a fragment field; the arguments bundle stays
                // empty.
                fragment.terminalListener = listener;

                fragment.show(activity.getSupportFragmentManager(), null);
            }

        }

    }

}
