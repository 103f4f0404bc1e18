/*
 * Wraps a file descriptor as a seekable output stream behind a long handle, with both a write and
 * a seek helper. The constructor registers the channel from Streams.openFd with Handles, and close
 * releases it.
 */
package mao.commons.j7zip;

import java.io.IOException;

import mao.commons.j7zip.cb.OutSeqStream;

import app.archive3.NativePointerHolder;

public class FileOutStream extends NativePointerHolder implements OutSeqStream
{
    static
    {
        J7zip.loadNativeLibrary();
    }

    public FileOutStream(int fd)
    {
        rawPointer = newOutStream0(fd);
    }
    private static long newOutStream0(int fd)
    {
        try
        {
            return Handles.put(Streams.openFd(fd, true));
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }
    private static long seek0(long raw, long offset, int seekOrigin)
    {
        try
        {
            // Returns the position from Streams.seek, with seekOrigin passed through unchanged.
            return Streams.seek(raw, offset, seekOrigin);
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }
    private static void write0(long raw, byte[] buf, int off, int len)
    {
        try
        {
            Streams.write(raw, buf, off, len);
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }
    @SuppressWarnings("JniMissingFunction")
    private static void release0(long raw)
    {
        Streams.release(raw);
    }

    @Override
    public final void close()
    {
        synchronized (this)
        {
            // The handle is checked and cleared under the lock, so concurrent or repeated closes
            // release it at most once.
            if (rawPointer != 0L)
            {
                release0(rawPointer);
                rawPointer = 0;
            }
        }
    }
}
