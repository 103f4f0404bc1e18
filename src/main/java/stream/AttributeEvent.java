/*
 * Wraps one DOM attribute node and reads its local name, prefix and value from the node on every
 * call; isReserved checks the prefix first and uses the name only when there is no prefix.
 */
package stream;

import org.w3c.dom.Node;

/**
 * One attribute of an element start.
 */
public final class AttributeEvent {
    public final Node node;

    public AttributeEvent(Node node) {
        this.node = node;
    }

    public String getName() {
        return node.getLocalName();
    }

    public String getPrefix() {
        return node.getPrefix();
    }

    public String getValue() {
        return node.getNodeValue();
    }

    /** Attributes whose prefix (or, without one, whose name) starts with "xml" are reserved. */
    public boolean isReserved() {
        String prefix = getPrefix();
        if (prefix != null) {
            return prefix.startsWith("xml");
        }
        // Example: xmlns:a has prefix xmlns and xml:lang has prefix xml, so both are reserved; an
        // unprefixed xmlns is reserved through its name.
        return getName().startsWith("xml");
    }
}
