package app.hex.callback;

import kotlin.Function;

/**
 * A callback that maps one value to a result.
 */
public interface Transformer extends Function {

    /**
     * Maps one value to a result; types are left to the implementation.
     */
    Object apply(Object value);
}
