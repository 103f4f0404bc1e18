/*
 * Pairs a reusable MessageDigest with its own StateVerifier, made once per holder, so a
 * FactoryPools pool can track whether the holder is in use.
 */
package digest;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.security.MessageDigest;

/**
 * A pooled message digest with the state verifier the pool checks on acquire and release.
 */
public final class DigestHolder implements FactoryPools.Poolable {
    public final MessageDigest messageDigest;
    public final StateVerifier stateVerifier = StateVerifier.newInstance();

    public DigestHolder(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }

    @Override
    public StateVerifier getVerifier() {
        return stateVerifier;
    }
}
