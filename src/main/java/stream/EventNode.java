/*
 * Each event class shown answers true to exactly one of these three checks.
 */
package stream;

/**
 * One event read from an XML document: an element start, its end, or text.
 */
public interface EventNode {
    boolean isStart();

    boolean isEnd();

    boolean isText();
}
