/*
 * Wraps a non-null throwable as a serializable failure value whose equality, hash and text all
 * follow the wrapped exception.
 */
package app.lazy;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable th) {
        // Rejecting null here lets hashCode call the exception's own hashCode with no null check.
        Intrinsics.checkNotNullParameter(th, "exception");
        this.exception = th;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) obj).exception);
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
