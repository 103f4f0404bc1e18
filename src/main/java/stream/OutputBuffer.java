/*
 * Pairs a fixed kind with a text builder that callers must assign before it is flushed.
 */
package stream;

/**
 * Text held back before it goes to the writer, so a start tag can still be closed with "/>".
 */
public final class OutputBuffer {
    public final int kind;
    public StringBuilder text;

    public OutputBuffer(int kind, boolean unused) {
        this.kind = kind;
    }
}
