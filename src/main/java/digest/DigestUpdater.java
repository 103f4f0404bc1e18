/*
 * Adapts a DataSink to a DigestTask: every byte written, from an array or a buffer, reaches
 * task.digest through writeBytes, so the digest sees bytes in write order.
 */
package digest;

import com.dratenex.hexedit.viewmodel.DigestTask;

import zip.util.DataSink;

import java.nio.ByteBuffer;

/**
 * Feeds each chunk of the buffer range that the task reads into the task's digest.
 */
public final class DigestUpdater implements DataSink {
    public final DigestTask task;

    public DigestUpdater(DigestTask task) {
        this.task = task;
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int length) {
        this.task.digest.update(buffer, offset, length);
    }

    @Override
    public void writeBuffer(ByteBuffer byteBuffer) {
        // Array-backed buffers are read in place; others are copied out first.
        int length = byteBuffer.remaining();
        if (byteBuffer.hasArray()) {
            // arrayOffset is added because a sliced buffer's position counts from its own start,
            // not from the start of the backing array.
            writeBytes(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), length);
            // Moving position to limit leaves the buffer consumed, as the get in the copying
            // branch does, so callers see the same state either way.
            byteBuffer.position(byteBuffer.limit());
        } else {
            byte[] chunk = new byte[length];
            byteBuffer.get(chunk);
            writeBytes(chunk, 0, length);
        }
    }
}
