/*
 * Routes a click to the handler entry by id: id 0 calls pasteHere, and any other id passes the
 * view to the entry's onClick. handler is used without a null check, so it must be assigned before
 * the first click.
 */
package app.ui.binding;

import android.view.View;

import app.filelist.InstalledAppEntry;

public final class ClickDispatcher implements View.OnClickListener {
    public final int field;
    public InstalledAppEntry handler;

    public ClickDispatcher(int id) {
        this.field = id;
    }

    @Override
    public final void onClick(View view) {
        switch (this.field) {
            case 0:
                this.handler.pasteHere();
                return;
            default:
                this.handler.onClick(view);
                return;
        }
    }
}
