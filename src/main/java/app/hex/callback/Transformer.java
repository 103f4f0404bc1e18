package app.hex.callback;

import app.lazy.LazyItem;

/**
 * A callback that maps one value to a result.
 */
public interface Transformer extends LazyItem {

    /**
     * Maps one value to a result; types are left to the implementation.
     */
    Object apply(Object value);
}
