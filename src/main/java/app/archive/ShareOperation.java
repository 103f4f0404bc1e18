package app.archive;

import java.io.IOException;

/**
 * The state of a charset conversion over a folder tree: the source and target charset names, the
 * path being converted, the first error met and whether the user cancelled.
 */
public final class ShareOperation {
    public String name;
    public String mime;
    public volatile String currentPath;
    public IOException error;
    public volatile boolean cancelled;

    public void setCurrentPath(String path) {
        this.currentPath = path;
    }
}
