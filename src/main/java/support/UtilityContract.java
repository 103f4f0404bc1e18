package support;

/**
 * Marker type of commons.text.AppUtils; it declares nothing of its own.
 */
public interface UtilityContract {
}
