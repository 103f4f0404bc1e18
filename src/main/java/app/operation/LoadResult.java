/*
 * Reply read by LazyName: name becomes the password, and cacheable decides whether it is kept.
 */
package app.operation;

public final class LoadResult {
    public final String name;

    public final boolean cacheable;

    public final boolean resolved;

    public LoadResult(String img, boolean version, boolean isArchive) {
        this.name = img;
        this.cacheable = version;
        this.resolved = isArchive;
    }
}
