/*
 * Immutable value object built for each listing or stat entry; callers test type against 0 to tell
 * files from other entries.
 */
package quaberex;

/**
 * One directory entry or stat result of an SMB2 share: name, type (0 file, non-zero directory or
 * link), size in bytes and modification time in seconds.
 */
public final class Smb2Resource {
    public final String name;
    public final int type;
    public final long size;
    public final long modified;

    public Smb2Resource(String name, int type, long size, long modified) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.modified = modified;
    }
}
