/*
 * Wraps one media-category uri and turns it into a category code and a localized menu name.
 * getCategory compares the uri against the fixed uris held by MountManager, and getName switches
 * on that code to pick a string resource. The two methods must keep the same numbering.
 */
package storage;

import android.net.Uri;

import app.mount.MountManager;

import in.mfile.R;

import app.files.AppUtils;

import androidx.databinding.BaseObservable;

public final class MediaItem extends BaseObservable {

        public final Uri uri;

        public MediaItem(Uri uri) {
            this.uri = uri;
        }

        public final int getCategory() {
            // Codes run from 1 to 7, and 6 is the fallback for any uri that matches none of the
            // known ones. The apk uri is tested last and gets 7.
            if(MountManager.imagesUri.equals(uri)) {
                return 1;
            } else if(MountManager.videosUri.equals(uri)) {
                return 2;
            } else if(MountManager.audioUri.equals(uri)) {
                return 3;
            } else if(MountManager.documentsUri.equals(uri)) {
                return 4;
            } else if(MountManager.archivesUri.equals(uri)) {
                return 5;
            } else if(MountManager.apksUri.equals(uri)) {
                return 7;
            } else {
                return 6;
            }
        }

        public final String getName() {
            // Each code from getCategory maps to one nav-menu string resource.
            switch (getCategory()) {
                case 1:
                    return AppUtils.getString2(R.string.nav_menu_media_photos);
                case 2:
                    return AppUtils.getString2(R.string.nav_menu_media_videos);
                case 3:
                    return AppUtils.getString2(R.string.nav_menu_media_music);
                case 4:
                    return AppUtils.getString2(R.string.nav_menu_media_documents);
                case 5:
                    return AppUtils.getString2(R.string.nav_menu_media_archives);
                case 7:
                    return AppUtils.getString2(R.string.nav_menu_media_apks);
                // Code 6, the fallback for unmatched uris, is labelled as applications.
                case 6:
                    return AppUtils.getString2(R.string.nav_menu_media_applications);
// Should never happen
                default:
                    return "";
            }
        }

    }
