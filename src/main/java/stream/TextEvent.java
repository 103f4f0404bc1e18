/*
 * Text event that reads its value from the wrapped DOM node each time it is asked, so later
 * changes to the node show through; only isText answers true.
 */
package stream;

import org.w3c.dom.Node;

/**
 * A text node of the document.
 */
public final class TextEvent implements EventNode {
    public final Node node;

    public TextEvent(Node node) {
        this.node = node;
    }

    public String getValue() {
        return node.getNodeValue();
    }

    @Override
    public boolean isStart() {
        return false;
    }

    @Override
    public boolean isEnd() {
        return false;
    }

    @Override
    public boolean isText() {
        return true;
    }
}
