/*
 * Wraps a file descriptor as a readable, seekable input stream kept behind a long handle. The
 * constructor opens the descriptor through Streams, registers it with Handles and stores the
 * handle in rawPointer. The private helpers act on that handle, and close releases it once.
 */
package mao.commons.j7zip;

import java.io.IOException;

import mao.commons.j7zip.cb.InStream;

import app.archive3.NativePointerHolder;

public class FileInStream extends NativePointerHolder implements InStream
{
    public static final int NULL_HANDLE = 0;

    static
    {
        J7zip.loadNativeLibrary();
    }

    public FileInStream(int fd)
    {
        rawPointer = newInStream0(fd);
    }
    private static long newInStream0(int fd)
    {
        try
        {
            // An IOException is rethrown through Streams.sneakyThrow, so these static helpers
            // declare no throws clause.
            return Handles.put(Streams.openFd(fd, false));
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }
    private static int read0(long raw, byte[] buf, int off, int len)
    {
        try
        {
            return Streams.read(raw, buf, off, len);
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }
    private static long seek0(long raw, long offset, int seekOrigin)
    {
        try
        {
            return Streams.seek(raw, offset, seekOrigin);
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }
    private static long getSize0(long raw)
    {
        try
        {
            // The size comes from the channel registered under the handle.
            return Streams.channel(raw).size();
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }
    @SuppressWarnings("JniMissingFunction")
    public static void release0(long raw)
    {
        Streams.release(raw);
    }

    @Override
    public final void close()
    {
        synchronized (this)
        {
            // The check and the reset to NULL_HANDLE happen under the object lock, so a second
            // close does nothing.
            if (rawPointer != NULL_HANDLE)
            {
                release0(rawPointer);
                rawPointer = NULL_HANDLE;
            }
        }
    }
}
