package nc;

/**
 * The connection finder of MultiRoleHolder's exchange role (kind 18): h marks a stream failure,
 * set under the lock c.
 */
public final class d_2 {
    public final Object c = new Object();
    public boolean h;
}
