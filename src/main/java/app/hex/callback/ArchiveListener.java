package app.hex.callback;

import kotlin.Function;

/**
 * A callback that combines two values into a result.
 */
public interface ArchiveListener extends Function {

    /**
     * Combines two values into one result; argument order is kept as given.
     */
    Object combine(Object first, Object second);

}
