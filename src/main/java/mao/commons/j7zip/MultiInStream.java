/*
 * Joins the numbered volumes of a split archive into one input stream behind a long handle. The
 * constructor asks the open callback for the first volume's name and opens each sibling volume in
 * turn. create0 then takes their channels and wraps them in one read-only channel that reads them
 * back to back. read0 and seek0 act on that combined handle, and close releases it.
 */
package mao.commons.j7zip;

import org.apache.commons.compress.utils.MultiReadOnlySeekableByteChannel;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mao.commons.j7zip.cb.IArchiveOpenCallback;
import mao.commons.j7zip.cb.InStream;

import app.archive3.NativePointerHolder;

import util.StringUtils;

public class MultiInStream extends NativePointerHolder implements InStream
{
    static
    {
        J7zip.loadNativeLibrary();
    }

    public MultiInStream(IArchiveOpenCallback openCallback) throws IOException
    {
        String volumeName = openCallback.getVolumeProperty(4);
        if (volumeName == null)
            throw new IOException("Volume name null");
        List<InStream> vs = new ArrayList<>();
        // Drops the last three characters, the volume number: for "data.7z.001" the base is
        // "data.7z.". A name shorter than three characters makes substring throw.
        String baseName = volumeName.substring(0, volumeName.length() - 3);
        // Volumes are tried from 1 upward, and the loop stops at the first one the callback cannot
        // supply, so a gap ends the set; at most 1023 are opened.
        for (int i = 1; i < 1024; i++)
        {
            // The pattern pads to three digits using Locale.ROOT, so 1 becomes "001" and 12
            // becomes "012"; numbers from 1000 up have four digits.
            InStream volume = openCallback.getVolumeStream(StringUtils.newBuilder(baseName).append(new MessageFormat("{0,number,000}", Locale.ROOT).format(new Object[]{i})).toString());
            if (volume == null)
                break;
            vs.add(volume);
        }
        if (vs.isEmpty())
            throw new IOException("Unknown volume");

        long[] v = new long[vs.size()];
        for (int i = 0; i < vs.size(); i++)
        {
            v[i] = vs.get(i).getRawPointer();
        }
        rawPointer = create0(v);
    }

    private static long create0(long[] vs)
    {
        try
        {
            // The volumes are joined into one channel, which owns them from here on
            SeekableByteChannel[] channels = new SeekableByteChannel[vs.length];
            for (int i = 0; i < vs.length; i++)
            {
                // Each volume's handle goes through Streams.take. Anything other than a
                // SeekableByteChannel stops the join with an IOException that names the 1-based
                // volume number.
                Object volume = Streams.take(vs[i]);
                if (!(volume instanceof SeekableByteChannel))
                    throw new IOException("Volume " + (i + 1) + " is not seekable");
                channels[i] = (SeekableByteChannel) volume;
            }
            return Handles.put(MultiReadOnlySeekableByteChannel.forSeekableByteChannels(channels));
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
            if (rawPointer != 0L)
            {
                release0(rawPointer);
                rawPointer = 0L;
            }
        }
    }
}
