package c9;

/**
 * Listener held by MultiRoleHolder's kind 3.
 */
public interface l_2 {
}
