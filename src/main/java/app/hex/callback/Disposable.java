package app.hex.callback;

import kotlin.Function;

/**
 * Marker type with no methods of its own beyond Function.
 */
public interface Disposable extends Function {
}
