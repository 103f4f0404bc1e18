package listener;

/**
 * Marks an object that hands an activity to the rows of a list.
 */
public interface ActivityCallback {
}
