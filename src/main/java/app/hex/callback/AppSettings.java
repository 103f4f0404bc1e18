/*
 * A single abstract method, so callers can supply it as a lambda.
 */
package app.hex.callback;

import kotlin.Function;

/**
 * A one-argument function (ManifestDecoder.appendValue turns each value into text with it).
 */
public interface AppSettings extends Function {
    Object apply(Object value);
}
