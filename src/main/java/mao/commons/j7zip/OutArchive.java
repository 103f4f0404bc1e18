/*
 * Collects handler properties and runs one write pass through Updater. updateItems takes the
 * output stream's object out of Handles, passes either no source (a new archive) or the Reader of
 * the open archive, and always closes the output afterwards. For an update it holds the
 * InArchive's lock for the whole pass and calls finish on the Reader, so forward-reading state
 * left by the update does not carry into later reads. close only drops the handle entry and zeroes
 * nativeHandle, after which an update fails with "Archive closed".
 */
package mao.commons.j7zip;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;

import app.archive3.ArchiveFormat;

import mao.commons.j7zip.cb.IArchiveUpdateCallback;
import mao.commons.j7zip.cb.OutSeqStream;

/**
 * Writes an archive: a new one (J7zip.createOutArchive) or the update of an open one
 * (InArchive.createOutArchive), item by item as the update callback describes them.
 * properties holds the handler properties by 7-Zip name: "x" level 0-9, "m" method, "mt" threads.
 */
public final class OutArchive implements Closeable
{
    public final ArchiveFormat format;
    /** The archive being updated, or null for a new one. */
    public final InArchive inArchive;
    public final HashMap<String, Object> properties = new HashMap<>();
    /**
     * Handle of the source Reader in Handles; it stays 0 for a new archive and close sets it to 0.
     */
    public volatile long nativeHandle;

    public OutArchive(InArchive inArchive, long nativeHandle)
    {
        this.inArchive = inArchive;
        this.format = inArchive.format;
        this.nativeHandle = nativeHandle;
    }

    public OutArchive(ArchiveFormat format)
    {
        this.inArchive = null;
        this.format = format;
    }

    public final void setNumThreads(int threads)
    {
        // Stored as an Integer under "mt"; a second call replaces the earlier value.
        properties.put("mt", threads);
    }

    /**
     * Writes numItems items to out, which the engine owns from here on and closes. Seekable
     * outputs (FileOutStream) are needed for 7z.
     */
    public final void updateItems(OutSeqStream out, int numItems, IArchiveUpdateCallback callback)
        throws J7zipException
    {
        // Taking the object removes it from Handles, so the same stream cannot feed a second
        // update; the finally below closes it whatever happens.
        Object sink = Streams.take(out.getRawPointer());
        try
        {
            if (!(sink instanceof WritableByteChannel))
                throw new J7zipException("Not an output stream");
            if (inArchive == null)
            {
                Updater.update(format.nativeId, null, properties, (WritableByteChannel) sink, numItems, callback);
                return;
            }
            synchronized (inArchive)
            {
                // A closed OutArchive has no Reader left to copy unchanged items from.
                if (nativeHandle == 0L)
                    throw new J7zipException("Archive closed");
                Reader source = (Reader) Handles.get(nativeHandle);
                try
                {
                    Updater.update(format.nativeId, source, properties, (WritableByteChannel) sink, numItems, callback);
                } finally
                {
                    // finish drops the Reader's forward-reading state even when the update throws,
                    // so the next extraction starts from a fresh stream.
                    source.finish();
                }
            }
        } catch (J7zipException e)
        {
            throw e;
        } catch (IOException | RuntimeException e)
        {
            // Other I/O and runtime failures are wrapped so callers only see J7zipException; a
            // null message becomes the text "null".
            throw new J7zipException(String.valueOf(e.getMessage()), e);
        } finally
        {
            if (sink instanceof Closeable)
                Streams.closeQuietly((Closeable) sink);
        }
    }

    @Override
    public final void close()
    {
        synchronized (this)
        {
            if (nativeHandle != 0L)
            {
                Handles.remove(nativeHandle);
                nativeHandle = 0L;
            }
        }
    }
}
