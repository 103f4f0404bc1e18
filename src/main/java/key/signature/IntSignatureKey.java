package key.signature;

import util.ThreadChecker;

import key.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Cache key that pairs an int with another key; value and signature must both match for equality.
 */
public final class IntSignatureKey implements Key {
    public final int value;
    public final Key signature;

    public IntSignatureKey(int value, Key signature) {
        this.value = value;
        this.signature = signature;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        this.signature.updateDigest(messageDigest);
        // The signature's bytes go before the 4 big-endian bytes of value, so keys that differ
        // only in value digest differently.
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
        return ThreadChecker.combineHash(this.value, this.signature);
    }
}
