package mao.commons.j7zip;

import mao.commons.j7zip.cb.InStream;

import app.archive3.NativePointerHolder;

/**
 * Input stream backed by a native object opened on a file descriptor.
 */
public class FileInStream extends NativePointerHolder implements InStream
{
    public static final int NULL_HANDLE = 0;

    static
    {
        J7zip.loadNativeLibrary();
    }

    /**
     * The native library is already loaded by the static block before this runs.
     */
    public FileInStream(int fd)
    {
        rawPointer = newInStream0(fd);
    }
    private static native long newInStream0(int fd);
    private static native int read0(long raw, byte[] buf, int off, int len);
    private static native long seek0(long raw, long offset, int seekOrigin);
    private static native long getSize0(long raw);
    @SuppressWarnings("JniMissingFunction")
    public static native void release0(long raw);

    @Override
    public final void close()
    {
        // Synchronized and reset to NULL_HANDLE so a second close never releases the native object
        // twice.
        synchronized (this)
        {
            if (rawPointer != NULL_HANDLE)
            {
                release0(rawPointer);
                rawPointer = NULL_HANDLE;
            }
        }
    }
}
