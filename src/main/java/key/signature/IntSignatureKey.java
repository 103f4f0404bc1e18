/*
 * A key combining another key with an int. Two instances are equal when both parts match, and
 * hashCode mixes the same two parts so it agrees with equals.
 */
package key.signature;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntSignatureKey implements Key {
    public final int value;
    public final Key signature;

    public IntSignatureKey(int value, Key signature) {
        this.value = value;
        this.signature = signature;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        this.signature.updateDiskCacheKey(messageDigest);
        // Feeds the wrapped key first, then the int as four big-endian bytes; e.g. 258 adds 00 00
        // 01 02.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.value).array());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntSignatureKey) {
            IntSignatureKey intSignatureKey = (IntSignatureKey) obj;
            if (this.value == intSignatureKey.value && this.signature.equals(intSignatureKey.signature)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Util.hashCode(this.signature, this.value);
    }
}
