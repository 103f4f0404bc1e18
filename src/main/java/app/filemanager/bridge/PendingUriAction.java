/*
 * Input that FileActionContract.o reads: the tree to open the picker at, which may be null, and
 * the listener told of the result.
 */
package app.filemanager.bridge;

public final class PendingUriAction {
    public final android.net.Uri uri;
    public final app.filemanager.bridge.FileActionListener listener;

    public PendingUriAction(app.filemanager.bridge.FileActionListener listener, android.net.Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }
}
