/*
 * Ordered map from attribute name to its output node; iteration yields names in first-insertion
 * order, and putting an existing name again keeps its original position.
 */
package stream;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The attributes of an output element by name, in the order they were added.
 */
public final class NodeMap extends LinkedHashMap<String, OutputNode> implements Iterable<String> {
    public final OutputNode source;
    public final int kind;

    public NodeMap(OutputNode source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Iterator<String> iterator() {
        return keySet().iterator();
    }
}
