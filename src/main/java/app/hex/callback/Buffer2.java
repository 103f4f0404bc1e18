package app.hex.callback;

import kotlin.Function;

/**
 * A callback that takes no argument and returns a result.
 */
public interface Buffer2 extends Function {

    /**
     * Takes no argument and returns the callback's result.
     */
    Object get();

}
