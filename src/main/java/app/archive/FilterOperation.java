/*
 * Goes through the renames map in its iteration order on the background thread, moving each source
 * to its target path. Moved targets and failed sources are gathered into two lists, which the
 * operation reports as its results and failures. cleanup raises a flag that the loop checks before
 * each entry, and onFinished refreshes the main view model.
 */
package app.archive;

import androidx.appcompat.app.AppCompatActivity;

import apk.ApkException;

import app.operation.FileOperation;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Batch rename: moves each source file of renames to its new path. An entry whose new path is
 * the empty path or the source itself is skipped. The browser is refreshed when it finishes.
 */
public final class FilterOperation extends FileOperation {
    public final ArchiveMainViewModel viewModel;
    public final Map renames;
    /**
     * Holds the new paths; failedFiles holds the source paths of the moves that did not happen.
     */
    public final ArrayList renamedFiles = new ArrayList();
    public final ArrayList failedFiles = new ArrayList();
    /**
     * Volatile because cleanup sets it from another thread while doInBackground runs.
     */
    public volatile boolean cancelled;

    public FilterOperation(ArchiveMainViewModel viewModel, AppCompatActivity context, Map renames, AppCompatActivity activity) {
        super(activity);
        this.viewModel = viewModel;
        this.renames = renames;
    }

    @Override
    public void doInBackground() throws ApkException {
        for (Object object : this.renames.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            // Files moved before the cancel stay moved; the exception ends the run partway through
            // the map.
            if (this.cancelled) {
                throw new ApkException("Operation aborted!");
            }
            FilePath source = (FilePath) entry.getKey();
            FilePath target = (FilePath) entry.getValue();
            if (target.isSame(FileSystemRegistry.EMPTY) || source.isSame(target)) {
                continue;
            }
            try {
                // A false return and an IOException are both recorded as a failure, and the loop
                // goes on with the next entry.
                if (source.moveTo(target)) {
                    this.renamedFiles.add(target);
                } else {
                    this.failedFiles.add(source);
                }
            } catch (IOException e) {
                this.failedFiles.add(source);
            }
        }
    }

    @Override
    public int getOperationType() {
        return 2;
    }

    @Override
    public void cleanup() {
        this.cancelled = true;
    }

    @Override
    public void onFinished() {
        this.viewModel.refresh();
    }

    @Override
    public FilePath getFile() {
        // The parent of the first key in the map's iteration order; null when nothing was asked.
        return this.renames.isEmpty() ? null : ((FilePath) this.renames.keySet().iterator().next()).parent;
    }

    @Override
    public Collection getResultFiles() {
        return this.renamedFiles;
    }

    @Override
    public Collection getFailedFiles() {
        return this.failedFiles;
    }
}
