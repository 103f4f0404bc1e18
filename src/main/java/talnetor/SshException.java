/*
 * An IOException subtype for SSH failures, with the usual message and cause constructors.
 */
package talnetor;

import java.io.IOException;

public class SshException extends IOException {
    public SshException() {
    }

    public SshException(String message) {
        super(message);
    }

    public SshException(String message, Throwable cause) {
        super(message, cause);
    }

    public SshException(Throwable cause) {
        super(cause);
    }
}
