package qc;

import java.io.IOException;

/**
 * An HTTP/2 stream reset by the peer; f is the error code (5 refused stream, 6 cancel).
 */
public final class a0_2 extends IOException {
    public final int f;

    public a0_2(int errorCode) {
        super("stream was reset: " + errorCode);
        this.f = errorCode;
    }
}
