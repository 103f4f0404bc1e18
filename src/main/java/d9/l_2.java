package d9;

/**
 * State held by MultiRoleHolder's kind 3.
 */
public interface l_2 {
}
