/*
 * Pairs a path's lstat entry with the entry of its symlink target, which stays null unless set.
 */
package app.fileaccess;

import app.rootfs.FileEntry;

public final class FileNode {

    public FileEntry link;
    public final FileEntry entry;

    public FileNode(FileEntry file) {
        this.entry = file;
    }

    @Override
    public final String toString() {
        return "FileNode{, entry=" + entry + "}";
    }

}
