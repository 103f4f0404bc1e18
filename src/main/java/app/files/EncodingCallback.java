/*
 * Single-method listener that is handed a TextEncoding.
 */
package app.files;

public interface EncodingCallback {
    void onEncoding(TextEncoding encoding);
}
