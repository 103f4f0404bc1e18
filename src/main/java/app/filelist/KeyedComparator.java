/*
 * Adapts a comparator over file paths to objects that hold a file. The kind chosen at construction
 * says whether the objects are FileEntry rows or ImageFileInfo items. Each compare takes their
 * file fields and hands them to the wrapped comparator, so both lists share the folder's path
 * ordering. Any other kind throws on the first comparison.
 */
package app.filelist;

import file.order.SortComparator;

import com.dratenex.protect.NativeUtil;

import java.util.Comparator;

import imageviewer.ImageFileInfo;

public final class KeyedComparator implements Comparator {
    public final int sortMode;
    public final Comparator keyComparator;

    public KeyedComparator(SortComparator fileComparator, int i) {
        this.sortMode = i;
        this.keyComparator = fileComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.sortMode) {
            case 1:
                // Rows of a file list, ordered by their files.
                return this.keyComparator.compare(((FileEntry) obj).file, ((FileEntry) obj2).file);
            case 2:
                // The image viewer's pictures, in the order of their folder's list.
                return this.keyComparator.compare(((ImageFileInfo) obj).file, ((ImageFileInfo) obj2).file);
            default:
                // The message includes the kind so the failing construction can be found.
                throw new UnsupportedOperationException("KeyedComparator kind " + this.sortMode);
        }
    }

    static {
        NativeUtil.classesInit0(38);
    }
}
