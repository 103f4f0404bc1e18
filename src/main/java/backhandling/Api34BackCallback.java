package backhandling;

/**
 * Back-handling delegate of a NavigationView on API 34 and later, where back progress is reported
 * too.
 */
public final class Api34BackCallback extends Api33BackCallback {
}
