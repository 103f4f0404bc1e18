/*
 * Event carrying no data; only isEnd answers true, which is how readers tell it from start and
 * text events.
 */
package stream;

/**
 * The end of an element, or of the document once the nodes run out.
 */
public final class EndEvent implements EventNode {
    @Override
    public boolean isStart() {
        return false;
    }

    @Override
    public boolean isEnd() {
        return true;
    }

    @Override
    public boolean isText() {
        return false;
    }
}
