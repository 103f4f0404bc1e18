/*
 * An Error for operations that are not implemented, carrying either a fixed default message or a
 * given one.
 */
package app.lazy;

public final class NotImplementedError extends Error {
    // the argument is ignored
    public NotImplementedError(int flags) {
        super("An operation is not implemented.");
    }

    public NotImplementedError(String str) {
        super(str);
    }
}
