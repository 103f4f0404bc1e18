/*
 * Presents a recently used shared file as a StorageItem built with the no-arg constructor. It
 * therefore has no volume, and the inherited path field stays at the root. Its path and text both
 * come from the file's uri, and each splits on whether the scheme is content.
 */
package storage;

import android.net.Uri;

import app.mount.MountManager;
import app.model.SharedFile;

import app.vfs.FilePath;

public final class RecentItem extends StorageItem {

        public final SharedFile recent;

        public RecentItem(SharedFile recent) {
            this.recent = recent;
        }

        @Override
        public String getLabel() {
            return recent.name;
        }

        @Override
        public int getUsedPercent() {
            // A remote or shared file has no space figures, so the bar always shows 0.
            return 0;
        }

        @Override
        public FilePath getPath() {
            String name = recent.name;
            if("content".equals(recent.uri.getScheme())) {
                String authority = recent.uri.getAuthority();
                return MountManager.safRoot.child(authority).child(name);
            } else {
                String scheme = recent.uri.getScheme();
                return MountManager.remoteRoot.child(scheme).child(name);
            }
        }

        @Override
        public String getUsageText() {
            if ("content".equals(recent.uri.getScheme()))
                return recent.uri.toString();
            Uri uri = recent.uri;
            // Content uris are shown whole. Other uris are rebuilt from the decoded authority and
            // path, which drops any query or fragment.
            return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        }

        @Override
        public String toString() {
            return getUsageText();
        }
    }
