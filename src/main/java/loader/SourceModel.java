/*
 * Lets a loader ask, as an int, what kind of source a model wraps.
 */
package loader;

/**
 * A model the icon loaders accept; getSourceType tells which kind of source it wraps.
 */
public interface SourceModel {
    int getSourceType();
}
