/*
 * Holds a data class, a resource class and the Glide ResourceDecoder between them, all set once in
 * the constructor.
 */
package codec.registry;

import com.bumptech.glide.load.ResourceDecoder;

public final class DecodeKey {
    public final Class dataClass;
    public final ResourceDecoder decoder;
    public final Class resourceClass;

    /**
     * The constructor takes the resource class before the decoder, unlike the field order.
     */
    public DecodeKey(Class dataClass, Class resourceClass, ResourceDecoder decoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.decoder = decoder;
    }
}
