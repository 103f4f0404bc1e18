package app.hex.callback;

import app.lazy.LazyItem;

/**
 * A callback that combines two values into a result.
 */
public interface ArchiveListener extends LazyItem {

    /**
     * Combines two values into one result; argument order is kept as given.
     */
    Object combine(Object first, Object second);

}
