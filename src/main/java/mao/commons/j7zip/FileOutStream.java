package mao.commons.j7zip;

import mao.commons.j7zip.cb.OutSeqStream;

import app.archive3.NativePointerHolder;

/**
 * Output stream backed by a native object opened on a file descriptor.
 */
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
    private static native long newOutStream0(int fd);
    private static native long seek0(long raw, long offset, int seekOrigin);
    private static native void write0(long raw, byte[] buf, int off, int len);
    @SuppressWarnings("JniMissingFunction")
    private static native void release0(long raw);

    @Override
    public final void close()
    {
        // Synchronized and reset to 0 so repeated close calls release the native object once.
        synchronized (this)
        {
            if (rawPointer != 0L)
            {
                release0(rawPointer);
                rawPointer = 0;
            }
        }
    }
}
