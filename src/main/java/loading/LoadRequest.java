package loading;

/**
 * A pending load handed to MultiStateHolder kind 16 together with its task and result callback.
 */
public final class LoadRequest {
}
