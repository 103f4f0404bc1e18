package key.signature;

import key.Key;

import java.security.MessageDigest;

/**
 * Key that adds nothing to a digest; use the shared INSTANCE.
 */
public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
