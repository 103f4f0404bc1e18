package databinding;

/**
 * Observer an ImageGridAdapter registers on itself while attached, so data changes reach the
 * page lifecycle bookkeeping.
 */
public final class ChangeListener2 {
}
