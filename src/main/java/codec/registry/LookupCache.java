package codec.registry;

import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.DecodePath;
import androidx.collection.ArrayMap;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class LookupCache {
    /**
     * Every type is Object, with a single entry holding an empty list and a UnitTranscoder.
     */
    public static final LoadPath EMPTY_PATH = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
    /**
     * Holds a single value that threads can swap atomically.
     */
    public final AtomicReference cachedValue = new AtomicReference();
    public final ArrayMap pool = new ArrayMap(0);
}
