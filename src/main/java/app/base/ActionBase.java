/*
 * Named abstract action: subclasses execute on an ActionItem, then apply a Float result to it.
 */
package app.base;

import app.items.ActionItem;

public abstract class ActionBase {
    public final String name;

    public ActionBase(String name) {
        this.name = name;
    }

    public abstract Object execute(ActionItem storageItem);

    public abstract void apply(ActionItem storageItem, Float result);
}
