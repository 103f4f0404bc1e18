/*
 * Pairs a class with the Glide Encoder that goes with it; both fields are fixed at construction.
 */
package codec.registry;

import com.bumptech.glide.load.Encoder;

public final class ClassHandlerPair {
    public final Class type;
    public final Encoder handler;

    public ClassHandlerPair(Class type, Encoder handler) {
        this.type = type;
        this.handler = handler;
    }
}
