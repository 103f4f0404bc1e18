/*
 * Handles clicks on terminal session rows. Mode 0 opens the session named by the item and closes
 * the activity's popup, and any other mode removes that session from the activity's tabs. Both
 * modes reach the activity through the adapter's extra slot and do nothing when it is null.
 */
package com.dratenex.aterm;

import android.view.View;

import app.db.statements.ListPopupHolder;

import app.hex.state.SavedStateByteOutput;

public final class StringActionClickListener implements View.OnClickListener {
    public final int mode;
    public final MultiTypeListAdapter owner;
    public final SavedStateByteOutput item;

    public StringActionClickListener(MultiTypeListAdapter owner, SavedStateByteOutput item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    ActivityRecreator recreator = (ActivityRecreator) owner.extra;
                    if (recreator != null) {
                        ATermActivity activity = recreator.activity;
                        TerminalTabs tabs = activity.sessionData;
                        // The item's owner holds the tab name, which findTab resolves before the
                        // result is added to the session tabs.
                        tabs.add(tabs.findTab((String) this.item.owner));
                        ListPopupHolder popup = activity.disposable;
                        if (popup != null) {
                            popup.dismissPopup();
                        }
                    }
                    return;
                }
            default:
                {
                    ActivityRecreator recreator = (ActivityRecreator) owner.extra;
                    if (recreator != null) {
                        // Removes the tab by the same name, without touching the popup.
                        recreator.activity.sessionData.removeTab((String) this.item.owner);
                    }
                    return;
                }
        }
    }
}
