/*
 * Receives Node2 nodes one at a time through onEvent.
 */
package app.dorvilin;

public interface EventSink {
    void onEvent(Node2 node);
}
