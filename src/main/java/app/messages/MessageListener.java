/*
 * Single-method callback that takes the message text.
 */
package app.messages;

/**
 * Gets a message text to act on.
 */
public interface MessageListener {
    void onMessage(String message);
}
