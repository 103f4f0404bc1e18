package app.filter;

/**
 * Marks a handler that is asked about single files; the implementing handler decides by its kind.
 */
public interface FilePredicate {
}
