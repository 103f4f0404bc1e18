/*
 * Single callback through which a dialog hands its outcome back.
 */
package listeners;

/**
 * Receives the result of a dialog: a Boolean answer or an OptionFlags.
 */
public interface ResultListener {
    void onResult(Object result);
}
