/*
 * Replaces a range of the HexView's buffer with the stored bytes when a seek reports a range, then
 * tells the DispatchListener the outcome. A negative start means no range: the buffer is left
 * alone and the listener gets 0 and an end of -1.
 */
package app.commons.hex;

import app.archive.DispatchListener;

public final class DelayedSeekTask implements SeekCallback {
    public final int mode;
    public final HexView owner;
    public final byte[] buffer;
    public final DispatchListener callback;

    public DelayedSeekTask(HexView owner, byte[] buffer, DispatchListener callback, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.buffer = buffer;
        this.callback = callback;
    }

    @Override
    public final void seek(long start, long end, SpannedBuffer text) {
        switch (mode) {
            case 0:
                if (start >= 0) {
                    // beginEdit and endEdit run only when a replace happens, and they always run
                    // as a pair around it.
                    owner.beginEdit();
                    owner.text.replace(start, end, buffer);
                    owner.endEdit();
                }
                // The listener is called on a miss too; the second argument is 1 after a replace
                // and 0 otherwise.
                callback.onReplaceAll(
                    owner.text,
                    start >= 0 ? 1 : 0, start, start < 0 ? -1L : end
                );
                break;
            default:
                if (start >= 0) {
                    owner.beginEdit();
                    owner.text.replace(start, end, buffer);
                    owner.endEdit();
                }
                callback.onReplaceAll(
                    owner.text,
                    start >= 0 ? 1 : 0, start, start < 0 ? -1L : end
                );
        }
    }
}
