/*
 * Wraps a descriptor that the caller keeps as an engine output. The constructor registers a
 * borrowed channel over it in Handles, and close or closeWithError first drop that entry and then
 * end the descriptor. The borrowed channel's close only flushes, so the engine closing its side
 * never closes the descriptor.
 */
package mao.commons.j7zip;

import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;
import java.io.IOException;

import app.archive3.NativePointerHolder;

import mao.commons.j7zip.cb.OutSeqStream;

/**
 * Sequential output to a descriptor that this object keeps (a pipe's write end): the engine
 * writes through it but never closes it, so the owner can end it with close or closeWithError,
 * which the reading end then sees.
 */
public final class RefFileOutSeqStream extends NativePointerHolder implements OutSeqStream
{
    public final ParcelFileDescriptor descriptor;

    public RefFileOutSeqStream(ParcelFileDescriptor descriptor)
    {
        this.descriptor = descriptor;
        // The FileOutputStream itself is never closed; closing the descriptor ends it.
        rawPointer = Handles.put(Streams.borrowed(new FileOutputStream(descriptor.getFileDescriptor())));
    }

    private void release()
    {
        // Locked and zeroed so that a second close or closeWithError does not remove the entry
        // again.
        synchronized (this)
        {
            if (rawPointer != 0L)
            {
                Handles.remove(rawPointer);
                rawPointer = 0L;
            }
        }
    }

    @Override
    public void close() throws IOException
    {
        release();
        descriptor.close();
    }

    /** Ends the stream so that the reading end gets an IOException with message. */
    public void closeWithError(String message) throws IOException
    {
        release();
        descriptor.closeWithError(message);
    }
}
