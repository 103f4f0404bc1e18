/*
 * Bundles a resource with its key, its release listener and two flags. Every field is final, so
 * the wrapper's cache and recycle flags are fixed when it is built.
 */
package j3;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * A resource in use (kind 11 of MultiRoleHolder): the wrapped resource a, whether it may go to
 * the memory cache (b) and be recycled (c), its key and the listener told when it is released.
 */
public final class EngineResource {
    public final Resource a;
    public final boolean b;
    public final boolean c;
    public final Key key;
    public final ResourceListener listener;

    public EngineResource(Resource resource, boolean isMemoryCacheable, boolean isRecyclable, Key key, ResourceListener listener) {
        this.a = resource;
        this.b = isMemoryCacheable;
        this.c = isRecyclable;
        this.key = key;
        this.listener = listener;
    }
}
