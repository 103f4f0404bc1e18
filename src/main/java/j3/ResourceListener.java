/*
 * Single callback that receives both the key and the released wrapper.
 */
package j3;

import com.bumptech.glide.load.Key;

/**
 * Told when an active resource is released (onResourceReleased), so it can go back to the memory
 * cache.
 */
public interface ResourceListener {
    void onResourceReleased(Key key, EngineResource resource);
}
