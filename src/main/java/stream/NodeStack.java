/*
 * ArrayList used as a stack whose top is the last element; top and pop return null on an empty
 * stack instead of throwing.
 */
package stream;

import java.util.ArrayList;

/**
 * Stack of the open elements (or DOM nodes) of a reader; the top is the last one added.
 */
public final class NodeStack extends ArrayList<Object> {

    public NodeStack(int capacity) {
        super(capacity);
    }

    public Object top() {
        int size = size();
        return size <= 0 ? null : get(size - 1);
    }

    public Object pop() {
        int size = size();
        return size <= 0 ? null : remove(size - 1);
    }
}
