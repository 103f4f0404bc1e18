/*
 * Single-field wrapper. owner is untyped, so each reader casts it to the dialog type it expects.
 */
package app.ui;

/**
 * The target an ActionHandler gets when a settings dialog hands its result on through another
 * object: owner is the dialog whose list receives the result.
 */
public final class ResourceTable {
    public final Object owner;

    public ResourceTable(Object owner) {
        this.owner = owner;
    }
}
