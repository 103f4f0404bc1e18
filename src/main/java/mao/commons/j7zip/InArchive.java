package mao.commons.j7zip;

import dalvik.annotation.optimization.FastNative;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import mao.commons.j7zip.cb.IArchiveExtractCallback;
import mao.commons.j7zip.cb.IArchiveOpenCallback;
import mao.commons.j7zip.cb.InStream;

import app.archive3.ArchiveFormat;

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
    private static long openInArchiveDetectFormat0(int formatIndex,
        int[] formatNativeId, long stream, IArchiveOpenCallback openCallback, int[] pResult)
    {
        // The archive owns the stream from here on, and releases it when it fails to open
        Object object = Handles.remove(stream);
        if (!(object instanceof SeekableByteChannel))
            throw Streams.sneakyThrow(new J7zipException("Invalid stream"));
        SeekableByteChannel channel = (SeekableByteChannel) object;
        try
        {
            long size = channel.size();
            if (openCallback != null && !openCallback.setTotal(0L, size))
                throw new J7zipException("Operation aborted");
            Reader reader = Formats.open(formatIndex, formatNativeId, channel, openCallback);
            if (reader == null)
            {
                // no format takes it: the caller reports the unknown format
                Streams.closeQuietly(channel);
                pResult[0] = -1;
                return 0L;
            }
            if (openCallback != null)
                openCallback.setCompleted(reader.items.size(), size);
            pResult[0] = reader.format;
            return Handles.put(reader);
        } catch (IOException | RuntimeException e)
        {
            Streams.closeQuietly(channel);
            throw Streams.sneakyThrow(e instanceof J7zipException ? e : new J7zipException(String.valueOf(e.getMessage()), e));
        }
    }

    private static Reader reader(long handle)
    {
        try
        {
            return (Reader) Handles.get(handle);
        } catch (J7zipException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }

    private static int intValue(Object value)
    {
        if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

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
    private static int getNumberOfItems0(long handle)
    {
        return reader(handle).items.size();
    }

    public final int getIntProperty(int propId, int index) throws J7zipException
    {
        checkOpen();
        return getIntProperty0(nativeHandle, propId, index);
    }
    @FastNative
    private static int getIntProperty0(long handle, int propId, int index)
    {
        try
        {
            return intValue(reader(handle).property(propId, index));
        } catch (J7zipException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }

    public final long getLongProperty(int propId, int index) throws J7zipException
    {
        checkOpen();
        return getLongProperty0(nativeHandle, propId, index);
    }
    @FastNative
    private static long getLongProperty0(long handle, int propId, int index)
    {
        try
        {
            Object value = reader(handle).property(propId, index);
            if (value instanceof Boolean)
                return (Boolean) value ? 1L : 0L;
            return value instanceof Number ? ((Number) value).longValue() : 0L;
        } catch (J7zipException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }

    public final int getErrorFlags()
    {
        return getIntArchiveProperty0(nativeHandle, 71);
    }
    @FastNative
    private static int getIntArchiveProperty0(long handle, int propId)
    {
        try
        {
            return intValue(reader(handle).archiveProperty(propId));
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }

    public final String getError()
    {
        return getStringArchiveProperty0(nativeHandle, 55);
    }
    @FastNative
    private static String getStringArchiveProperty0(long handle, int propId)
    {
        try
        {
            Object value = reader(handle).archiveProperty(propId);
            return value == null ? null : value.toString();
        } catch (IOException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }

    public final String getStringProperty(int propId, int index) throws J7zipException
    {
        checkOpen();
        return getStringProperty0(this.nativeHandle, propId, index);
    }
    @FastNative
    private static String getStringProperty0(long handle, int propId, int index)
    {
        try
        {
            Object value = reader(handle).property(propId, index);
            return value == null ? null : value.toString();
        } catch (J7zipException e)
        {
            throw Streams.sneakyThrow(e);
        }
    }

    public final boolean isReadOnly() throws J7zipException
    {
        checkOpen();
        return getIntArchiveProperty0(nativeHandle, 93) != 0;
    }

    public final boolean isEncrypted() throws J7zipException
    {
        checkOpen();
        return getIntArchiveProperty0(nativeHandle, 15) != 0;
    }

    @Override
    public final void setProperties(String[] names, Object[] values)
    {
        setProperties0(nativeHandle, names, values);
    }
    private static boolean setProperties0(long handle, String[] names, Object[] values)
    {
        Reader reader = reader(handle);
        for (int n = 0; n < names.length; n++)
            reader.properties.put(names[n], values[n]);
        return true;
    }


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
    private void extract0(long handle, int[] indices, boolean testMode,
                                 IArchiveExtractCallback callback)
    {
        try
        {
            reader(handle).extract(indices, testMode, callback);
        } catch (J7zipException e)
        {
            throw Streams.sneakyThrow(e);
        } catch (IOException | RuntimeException e)
        {
            throw Streams.sneakyThrow(new J7zipException(String.valueOf(e.getMessage()), e));
        }
    }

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
    private static long createOutArchive0(long handle)
    {
        // The engine's archive object both reads and writes: the out handler is the same object
        return Handles.put(reader(handle));
    }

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

    public final RawPathList getPathList() throws J7zipException
    {
        if (!zipFormat)
            return null;
        int files = getNumberOfItems();
        int limit = 50;
        if (files > limit)
            files = limit;
        boolean NoPath = true;

        RawPathList l = new RawPathList();
        l.bytes = new byte[13000];
        l.length = 0;
        for (int i = 0; i < files; i++)
        {
            String t = getStringProperty(3, i);
            NoPath = NoPath & ((t.charAt(0)) == 1);
            l.append(t, 1, t.length() - 1);
            l.append(" ", 0, 1);
            if (l.length > 13000)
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
    private static void closeInArchive0(long nativeHandle)
    {
        Object reader = Handles.remove(nativeHandle);
        if (reader instanceof Reader)
        {
            try
            {
                ((Reader) reader).close();
            } catch (IOException e)
            {
                // the archive is gone either way
            }
        }
    }
}
