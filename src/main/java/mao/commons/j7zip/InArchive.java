package mao.commons.j7zip;

import dalvik.annotation.optimization.FastNative;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import base.Buffer2;

import cache.ByteArrayCache;

import mao.commons.j7zip.cb.IArchiveExtractCallback;
import mao.commons.j7zip.cb.IArchiveOpenCallback;
import mao.commons.j7zip.cb.InStream;

import app.archive3.ArchiveFormat;

import text.ActivityRecreator;

public final class InArchive extends Buffer2 implements Closeable
{
    public final ArchiveFormat format;
    /** Cached OutArchive object */
    public OutArchive outArchive;
    public Charset charset;
    public volatile long nativeHandle;
    public final boolean zipFormat;


    public InArchive(ArchiveFormat hint, InStream stream, IArchiveOpenCallback openCallback) throws J7zipException
    {
        super(2);
        int formatIndex = hint != null ? hint.nativeId : -1;
        long streamHandle = stream.getRawPointer();

        int[] pResult = new int[1];
        long h = openInArchiveDetectFormat0(formatIndex, ArchiveFormat.NATIVE_IDS, streamHandle, openCallback, pResult);
        ArchiveFormat f = (ArchiveFormat) ArchiveFormat.BY_NATIVE_ID.get(pResult[0]);
        if (f == null)
            throw new J7zipException("Unknown format index " + pResult[0]);

        Object[] cfg = {f};
        nativeHandle = h;
        format = (ArchiveFormat) cfg[0];
        zipFormat = format == ArchiveFormat.ZIP;
    }
    private static native long openInArchiveDetectFormat0(int formatIndex,
        int[] formatNativeId, long stream, IArchiveOpenCallback openCallback, int[] pResult);

    public final void checkOpen() throws J7zipException
    {
        if (nativeHandle == 0L)
            throw new J7zipException("Archive closed");
    }

    public final int getNumberOfItems() throws J7zipException
    {
        checkOpen();
        return getNumberOfItems0(nativeHandle);
    }
    @FastNative
    private static native int getNumberOfItems0(long handle);

    public final int getIntProperty(int propId, int index) throws J7zipException
    {
        checkOpen();
        return getIntProperty0(nativeHandle, propId, index);
    }
    @FastNative
    private static native int getIntProperty0(long handle, int propId, int index);

    public final long getLongProperty(int propId, int index) throws J7zipException
    {
        checkOpen();
        return getLongProperty0(nativeHandle, propId, index);
    }
    @FastNative
    private static native long getLongProperty0(long handle, int propId, int index);

    public final int getArchiveAttributes()
    {
        return getIntArchiveProperty0(nativeHandle, 71);
    }
    @FastNative
    private static native int getIntArchiveProperty0(long handle, int propId);

    public final String getArchiveName()
    {
        return getStringArchiveProperty0(nativeHandle, 55);
    }
    @FastNative
    private static native String getStringArchiveProperty0(long handle, int propId);

    public final String getStringProperty(int propId, int index) throws J7zipException
    {
        checkOpen();
        return getStringProperty0(this.nativeHandle, propId, index);
    }
    @FastNative
    private static native String getStringProperty0(long handle, int propId, int index);

    public final boolean isSolid() throws J7zipException
    {
        checkOpen();
        return getIntArchiveProperty0(nativeHandle, 93) != 0;
    }

    public final boolean isEncrypted() throws J7zipException
    {
        checkOpen();
        return getIntArchiveProperty0(nativeHandle, 35) != 0;
    }

    @Override
    public final void setProperties(String[] names, Object[] values)
    {
        setProperties0(nativeHandle, names, values);
    }
    private static native boolean setProperties0(long handle, String[] names, Object[] values);


    public final void extract(int[] indices, boolean testMode,
                              IArchiveExtractCallback callback) throws J7zipException
    {
        synchronized (this)
        {
            checkOpen();
            beforeExtract(format);
            extract0(nativeHandle, indices, testMode, callback);
        }
    }
    private native void extract0(long handle, int[] indices, boolean testMode,
                                 IArchiveExtractCallback callback);

    public final OutArchive createOutArchive() throws J7zipException
    {
        synchronized (this)
        {
            if (outArchive == null)
            {
                if (!J7zip.isCreateSupported(format.nativeId))
                    throw new J7zipException("Don't support create archive: " + format);
                long pOutHandler = createOutArchive0(nativeHandle);
                outArchive = new OutArchive(this, pOutHandler);
            }
            return outArchive;
        }
    }
    private static native long createOutArchive0(long handle);

    public final String getPath(int index) throws J7zipException
    {
        checkOpen();
        if (zipFormat)
        {
            // Zip entry names come as one byte per char after a flag char;
            // a flag of 1 means UTF-8, otherwise the archive charset is used
            String raw = getStringProperty0(nativeHandle, 3, index);
            Charset cs = charset;
            if (cs == null)
                cs = StandardCharsets.UTF_8;
            if (raw == null)
                return "";
            int len = raw.length() - 1;
            byte[] buf;
            synchronized (ByteArrayCache.class)
            {
                buf = ByteArrayCache.buffer;
                ByteArrayCache.buffer = null;
            }
            if (buf == null || buf.length < len)
            {
                // Smallest (2^n - 12) that fits, or the exact length
                int size = len;
                for (int shift = 4; shift < 32; shift++)
                {
                    int candidate = (1 << shift) - 12;
                    if (len <= candidate)
                    {
                        size = candidate;
                        break;
                    }
                }
                buf = new byte[size];
            }
            boolean utf8 = raw.charAt(0) == '\u0001';
            try
            {
                for (int i = 0; i < len; i++)
                    buf[i] = (byte) raw.charAt(i + 1);
                return new String(buf, 0, len, utf8 ? StandardCharsets.UTF_8 : cs);
            }
            finally
            {
                // Small buffers are kept for the next call
                if (buf.length <= 1000)
                {
                    synchronized (ByteArrayCache.class)
                    {
                        ByteArrayCache.buffer = buf;
                    }
                }
            }
        }
        return getStringProperty0(nativeHandle, 3, index);
    }

    public final ActivityRecreator getPathList() throws J7zipException
    {
        if (!zipFormat)
            return null;
        int files = getNumberOfItems();
        int limit = 50;
        if (files > limit)
            files = limit;
        boolean NoPath = true;

        ActivityRecreator l = new ActivityRecreator();
        l.data = new byte[13000];
        l.size = 0;
        for (int i = 0; i < files; i++)
        {
            String t = getStringProperty(3, i);
            NoPath = NoPath & ((t.charAt(0)) == 1);
            l.append(t, 1, t.length() - 1);
            l.append(" ", 0, 1);
            if (l.size > 13000)
                break;
        }
        if (NoPath) return null;
        return l;
    }

    @Override
    public final void close()
    {
        synchronized (this)
        {
            if (nativeHandle != 0L)
            {
                closeInArchive0(nativeHandle);
                nativeHandle = 0L;
            }
        }
    }
    @SuppressWarnings("JniMissingFunction")
    private static native void closeInArchive0(long nativeHandle);
}
