/*
 * Two-method contract for attaching a listener to a given target object and detaching it again.
 */
package app.binding;

/**
 * The observed side of a weak binding listener: adds and removes the listener on one target.
 */
public interface ObservableReference {
    void addListener(Object target);

    void removeListener(Object target);
}
