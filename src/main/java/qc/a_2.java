package qc;

import java.io.IOException;

/**
 * Thrown when an HTTP/2 connection is shut down.
 */
public final class a_2 extends IOException {
    public a_2() {
        super("shutdown");
    }
}
