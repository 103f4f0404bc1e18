package refs;

/**
 * Stands in for androidx.concurrent.futures.AbstractResolvableFuture, whose atomic helper the abstract members of commons.text.AppUtils describe. Only the type is named (in abstract signatures); no member is called.
 */
public final class ItemKeyRef {
}
