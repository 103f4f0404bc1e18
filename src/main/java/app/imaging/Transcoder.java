/*
 * Immutable pair of classes, both set once in the constructor.
 */
package app.imaging;

/**
 * One entry of a transcoder registry (app.dorvilin.HandlerRegistry): a transcoder from a resource
 * class to resultClass.
 */
public final class Transcoder {
    public final Class fromClass;
    public final Class resultClass;

    public Transcoder(Class fromClass, Class resultClass) {
        this.fromClass = fromClass;
        this.resultClass = resultClass;
    }
}
