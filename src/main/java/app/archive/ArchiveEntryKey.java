/*
 * Wraps one file list entry in delegate so it can serve as a key; its equals and hashCode are
 * declared native.
 */
package app.archive;

import com.dratenex.protect.NativeUtil;

public final class ArchiveEntryKey {
    public final app.filelist.FileEntry delegate;

    static {
        NativeUtil.classesInit0(17);
    }

    public ArchiveEntryKey(app.filelist.FileEntry holder) {
        this.delegate = holder;
    }

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();
}
