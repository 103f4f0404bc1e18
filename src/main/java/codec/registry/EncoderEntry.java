/*
 * Pairs a class with its Glide ResourceEncoder; the constructor takes the class first.
 */
package codec.registry;

import com.bumptech.glide.load.ResourceEncoder;

public final class EncoderEntry {
    public final ResourceEncoder encoder;
    public final Class type;

    public EncoderEntry(Class type, ResourceEncoder encoder) {
        this.type = type;
        this.encoder = encoder;
    }
}
