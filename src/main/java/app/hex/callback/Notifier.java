package app.hex.callback;

import app.lazy.LazyItem;

/**
 * Marker type with no methods of its own beyond LazyItem.
 */
public interface Notifier extends LazyItem {
}
