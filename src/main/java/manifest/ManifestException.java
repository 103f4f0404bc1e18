/*
 * Checked exception for unreadable binary XML, with a message and optionally the exception that
 * caused it.
 */
package manifest;

/**
 * A binary XML document (AndroidManifest.xml, a compiled drawable) that cannot be read.
 */
public class ManifestException extends Exception {
    public ManifestException(String message) {
        super(message);
    }

    public ManifestException(String message, Throwable cause) {
        super(message, cause);
    }
}
