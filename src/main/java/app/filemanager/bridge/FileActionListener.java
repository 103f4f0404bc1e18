/*
 * Callbacks a folder-picker request carries; FileActionContract keeps the request's listener.
 */
package app.filemanager.bridge;

public interface FileActionListener {
    boolean b(android.net.Uri arg0);

    void f();

    void i(android.net.Uri arg0);
}
