package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import checks.NullChecks;

import rng.RandomProvider;

/**
 * Hands out the calling thread's {@link ThreadLocalRandom}.
 */
public final class ThreadRandomProvider extends RandomProvider {
    @Override
    public final Random getRandom() {
        // Never shared across threads; each caller gets its own instance.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        NullChecks.checkNotNull(current, "current(...)");
        return current;
    }
}
