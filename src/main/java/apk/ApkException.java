/*
 * Checked, so callers must catch or declare it; the two-argument form keeps the underlying failure
 * as its cause.
 */
package apk;

/**
 * A checked failure with a message: an archive or document that cannot be read as expected.
 */
public class ApkException extends Exception {
    public ApkException(String message) {
        super(message);
    }

    public ApkException(String message, Throwable cause) {
        super(message, cause);
    }
}
