/*
 * Wraps a single FilePath as an observable item for data binding; the path cannot be reassigned
 * after construction.
 */
package storage;

import app.vfs.FilePath;

import androidx.databinding.BaseObservable;

public final class LocationItem extends BaseObservable {
        public final FilePath location;

        public LocationItem(FilePath location) {
            this.location = location;
        }
    }
