package refs;

/**
 * Stands in for a listener node of androidx.concurrent.futures.AbstractResolvableFuture (package-private there). Only the type is named (in abstract signatures); no member is called.
 */
public final class ItemFilter {
}
