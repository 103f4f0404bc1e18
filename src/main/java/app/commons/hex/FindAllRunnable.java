/*
 * Searches the whole document for every match of the searcher's pattern and posts the collected
 * start/end pairs back through the view's main handler, wrapped in a DispatchRunnable. run takes
 * the document length as the search bound and hands it to findAll, which calls findMatchRange
 * again and again, each time from the end of the previous hit.
 */
package app.commons.hex;

import com.dratenex.hexedit.viewmodel.ReplaceCallback;
import app.notify.DispatchRunnable;

/**
 * Find all matches.
 */
public final class FindAllRunnable implements Runnable {
    public final HexView editor;
    public final LongRangeSearcher source;
    public final SpannedBuffer document;
    public final byte[] needle;
    public final ReplaceCallback viewModel;

    public FindAllRunnable(HexView editor, LongRangeSearcher source, SpannedBuffer document, byte[] needle, ReplaceCallback viewModel) {
        this.editor = editor; this.source = source; this.document = document; this.needle = needle; this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        long count = document.pieces.length;
        long[] result = findAll(count);
        HexView.mainHandler.post(new DispatchRunnable(this, result, 9, false));
    }

    /**
     * Every match from 0 to the end, as start/end pairs in order; each search goes on after the
     * previous match. Null when there is none.
     */
    public final long[] findAll(long count) {
        java.util.ArrayList<long[]> matches = new java.util.ArrayList<>();
        long from = 0;
        long[] match;
        while (from < count && (match = source.findMatchRange(from, count, document)) != null) {
            matches.add(match);
            // Resuming at the match end keeps hits from overlapping, and the +1 guarantees
            // progress on an empty match: a match of [4,8] resumes at 8, while [4,4] resumes at 5.
            from = Math.max(match[1], match[0] + 1);
        }
        if (matches.isEmpty()) {
            return null;
        }
        long[] result = new long[matches.size() * 2];
        for (int i = 0; i < matches.size(); i++) {
            result[2 * i] = matches.get(i)[0];
            result[2 * i + 1] = matches.get(i)[1];
        }
        return result;
    }
}
