package backhandling;

/**
 * Back-handling delegate of a NavigationView on API 33; MultiStateHolder kind 12 keeps it in first.
 */
public class Api33BackCallback {
}
