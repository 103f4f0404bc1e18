/*
 * Exception that carries the peer's HTTP/2 reset code both in its message and as a field callers
 * can branch on.
 */
package qc;

import java.io.IOException;

/**
 * An HTTP/2 stream reset by the peer; errorCode is the error code (5 refused stream, 6 cancel).
 */
public final class StreamResetException extends IOException {
    public final int errorCode;

    public StreamResetException(int errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
