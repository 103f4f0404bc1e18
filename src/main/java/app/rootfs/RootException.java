/*
 * Thrown when the privileged shell does not answer its start-up handshake with byte 0.
 */
package app.rootfs;

import java.io.IOException;

public final class RootException
extends IOException {
    public RootException(String message) {
        super(message);
    }
}
