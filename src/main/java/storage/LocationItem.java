package storage;

import app.vfs.FilePath;

import observable.ObservableItem;

/**
 * Observable wrapper for a file location.
 */
public final class LocationItem extends ObservableItem {
        public final FilePath location;

        public LocationItem(FilePath location) {
            this.location = location;
        }
    }
