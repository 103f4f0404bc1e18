package j3;

import com.bumptech.glide.load.Key;

/**
 * Told when an active resource is released (e), so it can go back to the memory cache.
 */
public interface m_2 {
    void e(Key key, u_2 resource);
}
