/*
 * Weakly tracks an in-use wrapper while keeping strong copies of what is needed after the wrapper
 * is collected.
 */
package j3;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak reference to an active resource (kind 11 of MultiRoleHolder): a is its key, b whether it
 * may go to the memory cache, c the wrapped resource kept for that (null otherwise, and cleared
 * when the reference is replaced).
 */
public final class ResourceWeakReference extends WeakReference<EngineResource> {
    public final Key a;
    public final boolean b;
    public Resource c;

    public ResourceWeakReference(Key key, EngineResource referent, ReferenceQueue<? super EngineResource> queue) {
        // Registering with the queue makes the reference appear there once the wrapper is
        // collected. a and b are copied out because get returns null by then, and c keeps the
        // resource reachable only for cacheable wrappers.
        super(referent, queue);
        this.a = key;
        this.b = referent.b;
        this.c = referent.b ? referent.a : null;
    }
}
