/*
 * Single-method callback; its implementation decides where the text appears.
 */
package app.dialog;

/**
 * Receives a text to show to the user.
 */
public interface TitleCallback {
    void B(String title);
}
