/*
 * Callback that ThemedActivity.requestTreeAccess invokes with the granted tree URI and the target
 * path.
 */
package app.storage.access;

import android.net.Uri;

import app.vfs.FilePath;

public interface ActionHandler {

    void onTreeGranted(Uri uri, FilePath path);
}
