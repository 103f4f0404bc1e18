package app.mount;

import com.dratenex.aterm.PathFilter;

/**
 * This class is used to config filesystem service behaviors.<br>
 */
public final class MountOptions {

    public final boolean enabled;
    public final boolean useRoot;

    /**
     * The manager and path filter arguments are accepted but not stored; only the two flags are
     * kept.
     */
    public MountOptions(MountManager mountManager, boolean enabled, boolean useRoot, PathFilter pathFilter) {
        this.enabled = enabled;
        this.useRoot = useRoot;
    }
}
