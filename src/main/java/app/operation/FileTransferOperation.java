/*
 * Copies or moves the given files into targetDir in the background. One CopyProgressTracker serves
 * as both progress display and cancel flag. When the constructor's b1, kept as overwrite, is true,
 * the files go through moveFiles; otherwise they go through copyFiles with the given options. The
 * helper fills a map whose values are the written target paths, and these are reduced to top-level
 * entries in resultFiles even when the helper throws. Cancellation set by cleanup surfaces as an
 * ApkException, but only after the results are stored.
 */
package app.operation;

import androidx.appcompat.app.AppCompatActivity;

import app.archive.SelectionMap;
import apk.ApkException;
import app.vfs.FilePath;
import app.ui.util2.FileDescriptors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public abstract
class FileTransferOperation extends FileOperation {

    public final FilePath targetDir;
    public final CopyProgressTracker progress2;
    public final SelectionMap options;

    public final ArrayList files;
    /**
     * Null until doInBackground stores it, and getResultFiles then reports an empty list. It is
     * volatile so a write on the worker thread is visible to other readers.
     */
    public volatile HashSet resultFiles;
    public final boolean overwrite;

    public FileTransferOperation(AppCompatActivity context,
                                 ArrayList files,
                                 FilePath targetDir,
                                 SelectionMap options,
                                 boolean b1) {
        super(context);
        this.files = files;
        this.targetDir = targetDir;
        this.options = options;
        this.overwrite = b1;
        progress2 = new CopyProgressTracker(this);
    }

    @Override
    public void doInBackground() throws ApkException, java.io.IOException {
        // Filled by the copy or move helper. Its values are the target paths written so far.
        var fatTracker = new HashMap<>();
        try {
            // A move renames where it can; what is copied instead goes from its place only once
            // it was wholly copied (not skipped).
            if (overwrite) {
                FileDescriptors.moveFiles(files, targetDir, progress2, progress2, true, fatTracker);
            } else {
                FileDescriptors.copyFiles(files, targetDir, progress2, options, false, fatTracker);
            }
        } finally {
            // Runs even when the helper throws, so partial results still reach getResultFiles.
            resultFiles = collectTopLevel(fatTracker.values());
        }
        // A cancelled run still reports what it finished, but ends with an exception.
        if (progress2.cancelled) {
            throw new ApkException("Operation aborted!");
        }
    }

    @Override
    public int getOperationType() {
        return 1;
    }

    @Override
    public final void cleanup() {
        progress2.cancelled = true;
    }

    @Override
    public final FilePath getFile() {
        return targetDir;
    }

    @Override
    public final Collection getResultFiles() {
        return resultFiles == null ? Collections.emptyList() : resultFiles;
    }

    public final HashSet collectTopLevel(Collection targetPaths) {
        HashSet topLevelPaths = new HashSet<>();
        for (FilePath path : (Collection<FilePath>) targetPaths) {
            // Climb up until the parent is the target directory.
            while (!targetDir.pathEquals(path.parent)) {
                path = path.parent;
            }
            topLevelPaths.add(path);
        }
        return topLevelPaths;
    }
}
