/*
 * Start event that holds its element and is itself the list of its attribute events, which callers
 * add; only isStart answers true. The constructor casts its node, so it must be given an Element.
 */
package stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * An element start together with its non-reserved attributes.
 */
public final class StartEvent extends ArrayList<AttributeEvent> implements EventNode {
    public final Element element;

    public StartEvent(Node node) {
        this.element = (Element) node;
    }

    public String getName() {
        return element.getLocalName();
    }

    @Override
    public boolean isStart() {
        return true;
    }

    @Override
    public boolean isEnd() {
        return false;
    }

    @Override
    public boolean isText() {
        return false;
    }
}
