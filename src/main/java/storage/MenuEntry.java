/*
 * Pairs a media type number with a label string as an observable item for data binding; both are
 * fixed at construction.
 */
package storage;

import androidx.databinding.BaseObservable;

public final class MenuEntry extends BaseObservable {
        public final int mediaType;
        public final String label;

        public MenuEntry(int mediaType, String label) {
            this.mediaType = mediaType;
            this.label = label;
        }
    }
