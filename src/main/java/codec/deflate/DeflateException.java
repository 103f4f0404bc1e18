/*
 * Unchecked wrapper that lets bit-writing code report an IOException with its cause.
 */
package codec.deflate;

public final class DeflateException extends RuntimeException {
    public DeflateException(String message, Throwable cause) {
        super(message, cause);
    }
}
