/*
 * onResult ignores its argument and does nothing for every kind; kind and target are only stored
 * in public final fields, and nothing here reads them.
 */
package app.actions;

import listeners.ResultListener;

/**
 * The dispatcher of a popup list; kind selects the target. 21: a FileChooserFragment's mount point
 * popup, whose rows (RecyclerAdapter kind 8) reach the chooser through target: a tap lists the
 * place (ActionClickListener kind 3), the button removes a saved device (kind 4).
 */
public final class ActionCallback implements ResultListener {
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(Object result) {
        // Nothing is handed on: the rows take their own taps.
    }
}
