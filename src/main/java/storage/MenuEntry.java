package storage;

import observable.ObservableItem;

/**
 * Menu item that pairs a media type code with its label.
 */
public final class MenuEntry extends ObservableItem {
        public final int mediaType;
        public final String label;

        public MenuEntry(int mediaType, String label) {
            this.mediaType = mediaType;
            this.label = label;
        }
    }
