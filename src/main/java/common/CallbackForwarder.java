/*
 * SeekCallback that passes each seek result unchanged to the wrapped callback; seek never reads
 * view. A null callback fails at the first result, not at construction.
 */
package common;

import app.commons.hex.HexView;
import app.commons.hex.SeekCallback;
import app.commons.hex.SpannedBuffer;

/**
 * Hands the result of a HexView byte search on to the caller's callback.
 */
public final class CallbackForwarder implements SeekCallback {
    public final HexView view;
    public final SeekCallback callback;

    public CallbackForwarder(HexView view, SeekCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void seek(long start, long end, SpannedBuffer text) {
        callback.seek(start, end, text);
    }
}
