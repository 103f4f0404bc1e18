/*
 * Receives the profile name, display name and URI that a device dialog builds.
 */
package app.dialog5;

import android.net.Uri;

public interface UriPickListener {

    void onUriPicked(String src, String path, Uri outputUri);
}
