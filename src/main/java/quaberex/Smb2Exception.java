/*
 * An IOException subtype for SMB failures, thrown by Smb2Context.disk when the connected share is
 * not a disk share.
 */
package quaberex;

import java.io.IOException;

public class Smb2Exception extends IOException {
    public Smb2Exception() {
    }

    public Smb2Exception(String message) {
        super(message);
    }

    public Smb2Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public Smb2Exception(Throwable cause) {
        super(cause);
    }
}
