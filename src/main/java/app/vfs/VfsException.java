/*
 * A RuntimeException with an optional message and cause, so VFS errors need no throws clause.
 */
package app.vfs;

/**
 * An unchecked VFS exception.
 */
public final class VfsException extends RuntimeException {

    public VfsException() {
    }

    public VfsException(final String msg) {
        super(msg);
    }

    public VfsException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public VfsException(final Throwable cause) {
        super(cause);
    }
}
