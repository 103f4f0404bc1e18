package app.mount;

import com.dratenex.aterm.PathFilter;

/**
 * This class is used to config filesystem service behaviors.<br>
 */
public final class MountOptions {

    public final boolean readOnly;
    public final boolean writable;

    /**
     * The manager and path filter arguments are accepted but not stored; only the two flags are
     * kept.
     */
    public MountOptions(MountManager mountManager, boolean readOnly, boolean writable, PathFilter pathFilter) {
        this.readOnly = readOnly;
        this.writable = writable;
    }
}
