/*
 * Computes a value on the first getValue call under a lock on the object itself, so concurrent
 * callers share one result. If the initializer throws, the value stays at the uninitialized marker
 * and the initializer is kept, so a later call runs it again. toString reports the value only once
 * it is set and never starts the computation.
 */
package app.lazy;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyValue, Serializable {
    public Function0 initializer;
    public final Object lock;
    public volatile Object value;

    public SynchronizedLazy(Function0 function0) {
        this.initializer = function0;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = this;
    }

    @Override // app.lazy.LazyValue
    public final Object getValue() {
        Object obj = this.value;
        UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        // The volatile read lets callers return a set value without taking the lock.
        if (obj != uninitialized) {
            return obj;
        }
        Object obj2;
        synchronized (this.lock) {
            obj2 = this.value;
            // Checked again under the lock, because another thread may have set the value while
            // this one waited.
            if (obj2 == uninitialized) {
                Function0 function0 = this.initializer;
                Intrinsics.checkNotNull(function0);
                obj2 = function0.invoke();
                this.value = obj2;
                // Dropped after use so that whatever the initializer captures can be collected.
                this.initializer = null;
            }
        }
        return obj2;
    }

    @Override
    public final String toString() {
        if (this.value != UNINITIALIZED_VALUE.INSTANCE) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
