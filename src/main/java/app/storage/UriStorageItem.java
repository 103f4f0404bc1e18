/*
 * Represents a shared location given by a SharedFile URI. For content URIs the space text is the
 * full URI string and the path is safRoot/authority/name. For other schemes the space text keeps
 * only scheme, authority and path, and the path is remoteRoot/scheme/name. Usage always reads 0,
 * and toString shows the space text rather than the path.
 */
package app.storage;

import android.net.Uri;

import app.vfs.FilePath;
import app.model.SharedFile;
import app.mount.MountManager;

public final class UriStorageItem extends StorageItem {

    public final SharedFile uriInfo;

    @Override
    public final String getSpaceInfo() {

        final SharedFile sharedFile = uriInfo;

        if("content".equals(sharedFile.uri.getScheme())) {
            return sharedFile.uri.toString();
        }

        return new Uri.Builder().scheme(uriInfo.uri.getScheme()).encodedAuthority(uriInfo.uri.getEncodedAuthority()).path(uriInfo.uri.getPath()).build().toString();
    }

    @Override
    public final String getLabel() {
        final SharedFile sharedFile = uriInfo;

        final String name = sharedFile.name;

        return name;
    }

    @Override
    public final FilePath getPath(){

        final SharedFile uri = uriInfo;

        final String name = uri.name;

        if("content".equals(uri.uri.getScheme())) {
            final String authority = uri.uri.getAuthority();

            // The authority and the display name become two path segments under the SAF root.
            return MountManager.safRoot.child(authority).child(name);
        }

        final String scheme = uri.uri.getScheme();

        final FilePath path = MountManager.remoteRoot.child(scheme).child(name);

        return path;
    }

    @Override
    public final int getUsedPercent() {
        return 0;
    }

    @Override
    public final String toString() {
        return getSpaceInfo();
    }

    public UriStorageItem(SharedFile uriInfo) {
        this.uriInfo = uriInfo;
    }
}
