/*
 * Long-click listener that calls selectRange on its FileEntry and consumes the event; each
 * actionId branch, including the default, makes that same call, so the id does not change what
 * happens.
 */
package app.ui.binding;

import android.view.View;

import app.filelist.FileEntry;

public final class ActionLongClickListener implements View.OnLongClickListener {

    public final int actionId;
    /**
     * Must be assigned before the first long click, because onLongClick dereferences it with no
     * null check.
     */
    public FileEntry action;

    public ActionLongClickListener(int id) {
        actionId = id;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (actionId) {
            case 0:
                action.selectRange();
                break;
            case 1:
                action.selectRange();
                break;
            case 2:
                action.selectRange();
                break;
            case 3:
                action.selectRange();
                break;
            default:
                action.selectRange();
                break;
        }
        return true;
    }
}
