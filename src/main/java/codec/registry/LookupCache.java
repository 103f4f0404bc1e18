package codec.registry;

import loadpath.LoadPath;
import loadpath.LoadPathEntry;
import collection.ObjectPool;
import transcode.UnitTransformer;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class LookupCache {
    /**
     * Every type is Object, with a single entry holding an empty list and a UnitTransformer.
     */
    public static final LoadPath EMPTY_PATH = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new LoadPathEntry(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTransformer(), null)), null);
    /**
     * Holds a single value that threads can swap atomically.
     */
    public final AtomicReference cachedValue = new AtomicReference();
    public final ObjectPool pool = new ObjectPool(0);
}
