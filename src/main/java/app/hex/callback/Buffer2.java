package app.hex.callback;

import app.lazy.LazyItem;

/**
 * A callback that takes no argument and returns a result.
 */
public interface Buffer2 extends LazyItem {

    /**
     * Takes no argument and returns the callback's result.
     */
    Object get();

}
