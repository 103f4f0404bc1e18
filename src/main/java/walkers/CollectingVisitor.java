/*
 * Walk listener that appends each visited path to files. For a non-directory it adds one to
 * counter's count and the file's length to its bytes, then copies both totals into state when
 * state is present. Returning false stops the walk.
 */
package walkers;

import app.operation.CopyProgressTracker;
import app.vfs.FilePath;
import app.vfs.Listener;

import com.dratenex.files.operations.OperationProgress;

import java.util.ArrayList;

/**
 * Walk visitor of a copy (kind 1): collects every entry of the tree into files, counts the regular
 * files and their bytes in counter and hands the running totals to the copy's progress. The walk
 * stops once the copy is cancelled.
 */
public final class CollectingVisitor implements Listener {
    public final ArrayList files;
    public final OperationProgress counter;
    public final CopyProgressTracker state;
    public final int kind;

    public CollectingVisitor(ArrayList files, OperationProgress counter, CopyProgressTracker state, int kind) {
        this.files = files;
        this.counter = counter;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public boolean visit(FilePath file) {
        // The check comes before the add, so nothing more is collected after cancellation; a null
        // state means no cancellation and no progress updates.
        if (state != null && state.cancelled) {
            return false;
        }
        files.add(file);
        if (!file.isDirectory()) {
            // Directories are collected but not counted, so the totals cover regular files only.
            counter.completedCount++;
            counter.processedBytes += file.length();
            if (state != null) {
                // For example, after files of 100 and 250 bytes, state shows 2 files and 350
                // bytes.
                state.totalCount = counter.completedCount;
                state.totalBytes = counter.processedBytes;
            }
        }
        return true;
    }
}
