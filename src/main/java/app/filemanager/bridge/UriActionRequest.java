/*
 * Pairs a FileActionListener with a Uri; both fields are final and only the constructor sets them.
 */
package app.filemanager.bridge;

public final class UriActionRequest {
    public final android.net.Uri uri;
    public final app.filemanager.bridge.FileActionListener listener;

    public UriActionRequest(app.filemanager.bridge.FileActionListener listener, android.net.Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }
}
