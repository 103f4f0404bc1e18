/*
 * ArrayList stack of output nodes that keeps the active set in step: removing a node through pop
 * or purge also drops it from active, while top only looks. top and pop return null when the stack
 * is empty.
 */
package stream;

import java.util.ArrayList;
import java.util.Set;

/**
 * Stack of the open output elements; active holds those whose start tag is not written yet.
 */
public final class OutputStack extends ArrayList<OutputNode> {
    public final Set active;

    public OutputStack(Set active) {
        this.active = active;
    }

    public OutputNode top() {
        int size = size();
        return size <= 0 ? null : get(size - 1);
    }

    public OutputNode pop() {
        int size = size();
        return size <= 0 ? null : purge(size - 1);
    }

    public OutputNode purge(int index) {
        OutputNode node = remove(index);
        // A null entry removed from the list has nothing to drop from active.
        if (node != null) {
            active.remove(node);
        }
        return node;
    }
}
