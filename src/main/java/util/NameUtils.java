/*
 * Runs DiffUtil on the caller's callback and records each update as an int triple tagged with a
 * FileBrowserViewModel constant, so the diff can be replayed later rather than sent straight to an
 * adapter.
 */
package util;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import app.archive.FileBrowserViewModel;

import java.util.ArrayList;

/**
 * List diffs in the form FileBrowserViewModel.applyDiff reads.
 */
public final class NameUtils {

    private NameUtils() {
    }

    /**
     * Computes the diff and returns its steps in the order a ListUpdateCallback receives them:
     * {DIFF_INSERT, position, count}, {DIFF_REMOVE, position, count}, {DIFF_MOVE, from, to} or
     * {DIFF_CHANGE, position, count}.
     */
    public static ArrayList diff(DiffUtil.Callback callback) {
        final ArrayList steps = new ArrayList();
        // The one-argument calculateDiff detects moves and runs on the calling thread, so it can
        // be slow for long lists. dispatchUpdatesTo calls back synchronously, so steps is complete
        // when the method returns.
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                steps.add(new int[]{FileBrowserViewModel.DIFF_INSERT, position, count});
            }

            @Override
            public void onRemoved(int position, int count) {
                steps.add(new int[]{FileBrowserViewModel.DIFF_REMOVE, position, count});
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                // Each position refers to the list as it stands after the earlier steps, so the
                // steps must be replayed in the order recorded.
                steps.add(new int[]{FileBrowserViewModel.DIFF_MOVE, fromPosition, toPosition});
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                // The payload is dropped; only the position and count are kept.
                steps.add(new int[]{FileBrowserViewModel.DIFF_CHANGE, position, count});
            }
        });
        return steps;
    }
}
