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
        // Search covers the whole document, from 0 to its length.
        long count = document.pieces.length;
        long[] result = source.findMatchRange(0, count, document);
        HexView.mainHandler.post(new DispatchRunnable(this, result, 9, false));
    }
}
