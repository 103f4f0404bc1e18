/*
 * Immutable snapshot of a share's capacity figures, filled once from the native statvfs result.
 */
package quaberex;

/**
 * File system statistics of a share path (libsmb2 smb2_statvfs).
 */
public final class StatVfs {
    public final long blockSize;
    public final long fragmentSize;
    /**
     * As in POSIX statvfs, the block counts are in fragmentSize units, so total bytes are blocks
     * times fragmentSize. availableBlocks and availableFiles are the amounts an unprivileged
     * caller may use, and they can be lower than the free counts.
     */
    public final long blocks;
    public final long freeBlocks;
    public final long availableBlocks;
    public final long files;
    public final long freeFiles;
    public final long availableFiles;
    public final long fsid;
    public final long flag;
    public final long nameMax;

    public StatVfs(long blockSize, long fragmentSize, long blocks, long freeBlocks, long availableBlocks,
            long files, long freeFiles, long availableFiles, long fsid, long flag, long nameMax) {
        this.blockSize = blockSize;
        this.fragmentSize = fragmentSize;
        this.blocks = blocks;
        this.freeBlocks = freeBlocks;
        this.availableBlocks = availableBlocks;
        this.files = files;
        this.freeFiles = freeFiles;
        this.availableFiles = availableFiles;
        this.fsid = fsid;
        this.flag = flag;
        this.nameMax = nameMax;
    }
}
