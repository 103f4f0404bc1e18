/*
 * Iterates an OutputStack from its last element toward index 0 by counting cursor down from the
 * size taken at construction.
 */
package stream;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an output stack from the top (innermost element) down.
 */
public final class StackIterator implements Iterator<OutputNode> {
    public final OutputStack stack;
    public int cursor;

    public StackIterator(OutputStack stack) {
        this.stack = stack;
        this.cursor = stack.size();
    }

    @Override
    public boolean hasNext() {
        return cursor > 0;
    }

    @Override
    public OutputNode next() {
        if (cursor <= 0) {
            throw new NoSuchElementException();
        }
        return stack.get(--cursor);
    }

    @Override
    public void remove() {
        // After next, cursor equals the index just returned, so purge removes that node and also
        // drops it from the stack's active set.
        stack.purge(cursor);
    }
}
