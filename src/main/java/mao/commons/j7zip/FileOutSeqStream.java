/*
 * Wraps a file descriptor as a sequential output stream behind a long handle. The constructor
 * registers the channel from Streams.openFd with Handles, write0 forwards byte ranges to it, and
 * close releases the handle.
 */
package mao.commons.j7zip;

import java.io.IOException;

import mao.commons.j7zip.cb.OutSeqStream;

import app.archive3.NativePointerHolder;

public class FileOutSeqStream extends NativePointerHolder implements OutSeqStream
{
    public static final int NULL_HANDLE = 0;
    /**
     * Sets up the engine before any instance opens a stream.
     */
    static
    {
        J7zip.loadNativeLibrary();
    }

    public FileOutSeqStream(int fd)
    {
        rawPointer = newOutSeqStream0(fd);
    }
    private static long newOutSeqStream0(int fd)
    {
        try
        {
            return Handles.put(Streams.openFd(fd, true));
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }

    private static void release0(long raw)
    {
        Streams.release(raw);
    }

    private static void write0(long raw, byte[] buf, int offset, int len)
    {
        try
        {
            Streams.write(raw, buf, offset, len);
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }

    @Override
    public void close() throws IOException
    {
        synchronized (this)
        {
            // Only the first close releases the handle; later calls see NULL_HANDLE and return.
            if (rawPointer != NULL_HANDLE)
            {
                release0(rawPointer);
                rawPointer = NULL_HANDLE;
            }
        }
    }
}
