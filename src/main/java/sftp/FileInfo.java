/*
 * Holds an entry's listing attributes and an optional second set in statAttributes. When that
 * second set is present, it takes precedence in the directory check.
 */
package sftp;

import talnetor.sftp.FileAttributes;

public final class FileInfo {
    public final FileAttributes attributes;
    public FileAttributes statAttributes;

    public String name;
    public String linkTarget;

    public FileInfo(FileAttributes attributes) {
        this.attributes = attributes;
    }

    // Checks the file type bits (S_IFMT) against S_IFDIR.
    public final boolean isDirectory() {
        FileAttributes a;
        if ((a = statAttributes) != null) {
            // Octal mode 040755 masks to 0x4000, so it counts as a directory. Octal mode 0100644
            // masks to 0x8000, so it does not.
            return (a.getMode() & 0xf000)
                    == 0x4000;
        }
        return (attributes.getMode() & 0xf000)
                == 0x4000;
    }
}
