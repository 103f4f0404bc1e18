/*
 * Orders FilePath values by one attribute chosen by kind: directories before files, last-modified
 * time, or size. The static constants are shared instances, and their reversed forms are wrapped
 * in CompositeComparator.
 */
package file.order;

import binding.BindingErrorMessages;
import app.vfs.FilePath;

import java.io.Serializable;

public final class FileAttributeComparator extends SortComparator implements Serializable {
    public static final FileAttributeComparator DIRECTORY_FIRST = new FileAttributeComparator(0);
    public static final FileAttributeComparator LAST_MODIFIED = new FileAttributeComparator(1);
    public static final CompositeComparator REVERSED_LAST_MODIFIED = new CompositeComparator(LAST_MODIFIED);
    public static final FileAttributeComparator SIZE = new FileAttributeComparator(2);
    public static final CompositeComparator REVERSED_SIZE = new CompositeComparator(SIZE);
    public final int kind;

    public FileAttributeComparator(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                FilePath t1 = (FilePath) o1;
                FilePath t2 = (FilePath) o2;
                // Directories map to 1 and files to 2, so a directory against a file gives -1 and
                // sorts first, while two entries of the same type give 0.
                int result = (t1.isDirectory() ? 1 : 2) - (t2.isDirectory() ? 1 : 2);
                return result;
            }
            case 1: {
                FilePath t1 = (FilePath) o1;
                FilePath t2 = (FilePath) o2;
                // Only the sign of the long difference is returned, so a gap too wide for an int
                // is never cast down.
                long result = t1.getLastModified() - t2.getLastModified();
                if (result < 0L)
                    return -1;
                return result > 0L ? 1 : 0;
            }
            // Every kind other than 0 and 1 lands here, including 2 for SIZE.
            default: {
                FilePath t1 = (FilePath) o1;
                FilePath t2 = (FilePath) o2;
                int result = 0;
                // Sizes are compared only when both are files; if either is a directory, the names
                // are compared instead with the same setting value 2 that NameComparator uses for
                // name order.
                if (!(t1.isDirectory() || t2.isDirectory())) {
                    long result1 = t1.getSize() - t2.getSize();
                    if (result1 < 0L)
                        return -1;
                    result = result1 > 0L ? 1 : 0;
                } else {
                    result = BindingErrorMessages.compare(2, t1.name, t2.name);
                }
                return result;
            }
        }
    }
}
