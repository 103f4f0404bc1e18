/*
 * Attaches tagged ranges of 64-bit positions with flags, looked up by tag or by type over a range.
 */
package span;

/**
 * Holds tagged spans over a range of long positions.
 */
public interface SpanStore {
    void setSpan(Object tag, long start, long end, int flags);

    void removeSpan(Object tag);

    /** Start of the span, or -1 when it is not set. */
    long getStart(Object tag);

    Object[] getSpans(long start, long end, Class type);
}
