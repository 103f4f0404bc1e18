/*
 * Immutable link in a chain of elements being read; following parent walks outward through the
 * enclosing elements, and reader is kept as an untyped Object.
 */
package stream;

/**
 * An element being read: its parent, the reader that produced it and its start event.
 */
public final class InputElement {
    public final InputElement parent;
    public final Object reader;
    public final EventNode event;

    public InputElement(InputElement parent, Object reader, EventNode event) {
        this.parent = parent;
        this.reader = reader;
        this.event = event;
    }
}
