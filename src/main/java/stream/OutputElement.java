/*
 * Mutable element node whose fields its writer assigns directly and reads back through the
 * OutputNode methods. getPrefix looks up reference in scope, which already falls back through
 * enclosing declarations; with inherit true, a prefix still missing is then taken from parent.
 * scope must be set before getPrefix is called.
 */
package stream;

/**
 * An element being written: its namespaces (scope), attributes (table), write mode, the writer
 * that owns it and its parent.
 */
public final class OutputElement implements OutputNode {
    public PrefixResolver scope;
    public NodeMap table;
    public int mode;
    public Object writer;
    public OutputNode parent;
    public String name;
    public String value;
    public String reference;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getPrefix(boolean inherit) {
        String prefix = scope.getPrefix(reference);
        // Example: with no match in scope, inherit true returns the parent's inherited prefix,
        // while inherit false returns null.
        if (inherit && prefix == null && parent != null) {
            return parent.getPrefix(true);
        }
        return prefix;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public Object getAttributes() {
        return table;
    }

    @Override
    public Object getNamespaces() {
        return scope;
    }
}
