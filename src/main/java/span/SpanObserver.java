package span;

/**
 * A span that is told when other spans (the selection ends) are set or removed over its range;
 * SpannedBuffer hands such changes to the view it belongs to.
 */
public interface SpanObserver {
}
