/*
 * Runs one search limited to the given start and end offsets and posts its single result, which
 * may be null, to the main handler.
 */
package app.commons.hex;

import app.notify.DispatchRunnable;

/**
 * Find all in region.
 */
public final class FindRangeRunnable implements Runnable {
    public final HexView editor;
    public final SpannedBuffer document;
    public final long startOffset;
    public final long endOffset;
    public final LongRangeSearcher source;
    public final SeekCallback listener;

    public FindRangeRunnable(HexView editor, SpannedBuffer document,
                      long startOffset, long endOffset, LongRangeSearcher source, boolean replace, SeekCallback listener) {
        this.editor = editor; this.document = document; this.startOffset = startOffset; this.endOffset = endOffset; this.source = source; this.listener = listener;
    }

    @Override
    public final void run() {
        // The document is flagged frozen only while the search call runs, and the flag is released
        // before the result is posted.
        document.frozen = true;
        long start = startOffset;
        long stop = endOffset;
        long[] result = source.findMatchRange(start, stop, document);
        document.frozen = false;
        HexView.mainHandler.post(new DispatchRunnable(this, result, 10, false));
    }
}
