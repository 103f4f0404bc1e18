/*
 * Kotlin platform random whose backing Random is fetched on each call, so every thread draws from
 * its own generator.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;

import kotlin.random.AbstractPlatformRandom;

/**
 * Hands out the calling thread's {@link ThreadLocalRandom}.
 */
public final class ThreadRandomProvider extends AbstractPlatformRandom {
    @Override
    public final Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        // Kotlin's null check on the Java return value, which throws if it is null.
        Intrinsics.checkNotNullExpressionValue(current, "current(...)");
        return current;
    }
}
