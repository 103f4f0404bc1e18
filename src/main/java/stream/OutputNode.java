/*
 * Common view of elements and attributes being written; attributes and namespaces come back as
 * Object, so callers cast them to their concrete types.
 */
package stream;

/**
 * An element or attribute being written. Mode 1 writes the value as CDATA, 2 escapes it and 3
 * inherits the mode of the enclosing element.
 */
public interface OutputNode {
    String getName();

    String getValue();

    void setValue(String value);

    String getPrefix(boolean inherit);

    int getMode();

    Object getAttributes();

    Object getNamespaces();
}
