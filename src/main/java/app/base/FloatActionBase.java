/*
 * Action whose apply step ignores both the item and the result and only calls the subclass's
 * onComplete hook.
 */
package app.base;

import app.items.ActionItem;

public abstract class FloatActionBase extends ActionBase {

    @Override
    public final void apply(ActionItem storageItem, Float action) {
        onComplete();
    }

    public abstract void onComplete();

    public FloatActionBase(String name) {
        super(name);
    }
}
