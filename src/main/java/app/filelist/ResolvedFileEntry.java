/*
 * Represents a row that takes its name and title from the path's target when getTarget returns
 * one, and from the path itself otherwise; everything else comes from FileEntry.
 */
package app.filelist;

import app.archive.FileBrowserViewModel;

import app.vfs.FilePath;

public final class ResolvedFileEntry extends FileEntry {
    @Override
    public final String getName() {
        // A null target means the path is shown under its own full path.
        FilePath target = this.file.getTarget();
        if (target != null) {
            return target.getPath();
        }
        return this.file.getPath();
    }

    @Override
    public final CharSequence getTitle() {
        FilePath target = this.file.getTarget();
        if (target != null) {
            return target.name;
        }
        return this.file.name;
    }

    public ResolvedFileEntry(FilePath filePath, FileBrowserViewModel fileBrowserViewModel) {
        super(filePath, fileBrowserViewModel);
    }
}
