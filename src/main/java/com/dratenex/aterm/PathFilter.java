/*
 * Holds only a kind number, fixed when the object is built. Nothing here reads it, so any role the
 * object plays is decided by the code that checks kind.
 */
package com.dratenex.aterm;

/**
 * One class for several small roles, told apart by kind: the entry-name filters of the APK
 * scanner (3: any ".so"; 12: native libraries under "lib/"), the lock object of the HTTP service
 * (4), and the helper objects of the mount manager (16) and the settings screens (18, 20).
 */
public final class PathFilter {
    public final int kind;

    public PathFilter(int kind) {
        this.kind = kind;
    }
}
