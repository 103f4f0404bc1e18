/*
 * Callback reporting that an action ended, with an int code.
 */
package completion;

/**
 * Told when an action finishes; the code says how it ended.
 */
public interface CompletionListener {
    void onComplete(int code);
}
