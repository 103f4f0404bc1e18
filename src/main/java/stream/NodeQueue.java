/*
 * Flattens a DOM tree by a depth-first pre-order walk, adding each node before its children, so a
 * parent always precedes its descendants. The no-argument constructor starts empty.
 */
package stream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.LinkedList;

/**
 * The DOM nodes of a document in document order, as the event reader consumes them.
 */
public final class NodeQueue extends LinkedList<Node> {

    public NodeQueue() {
    }

    public NodeQueue(Node root) {
        addAll(root);
    }

    private void addAll(Node node) {
        add(node);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Comment nodes and their subtrees are left out; text, CDATA and
            // processing-instruction nodes are still queued.
            if (child.getNodeType() != Node.COMMENT_NODE) {
                addAll(child);
            }
        }
    }
}
