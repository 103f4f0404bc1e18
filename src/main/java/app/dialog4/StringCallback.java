/*
 * Receives the text a dialog produced, such as an entered or picked string.
 */
package app.dialog4;

public interface StringCallback {
    void onResult(String text);
}
