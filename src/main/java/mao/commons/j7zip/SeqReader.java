/*
 * Lists tar, ar and cpio archives by reading every entry once in the constructor. Extraction keeps
 * one open ArchiveInputStream and steps forward with getNextEntry to each requested index. A
 * request at or behind the current entry closes that stream and starts again from position 0, so
 * extraction in increasing index order reads the archive only once. finish closes the forward
 * stream and leaves the channel open.
 */
package mao.commons.j7zip;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ar.ArArchiveEntry;
import org.apache.commons.compress.archivers.ar.ArArchiveInputStream;
import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;

/**
 * Tar, ar and cpio, which commons-compress reads front to back: listing is one pass, and
 * extraction reads forward to each asked item.
 */
final class SeqReader extends Reader
{
    /**
     * The forward stream of the current extraction and the index of the entry it stands at, which
     * is -1 just after opening.
     */
    private ArchiveInputStream<?> sequence;
    private int sequenceIndex;

    SeqReader(int format, SeekableByteChannel channel) throws IOException
    {
        super(format, channel);
        // The listing stream is closed at the end; newStream rewinds the channel each time, so
        // every later pass starts at the beginning.
        try (ArchiveInputStream<?> in = newStream())
        {
            ArchiveEntry e;
            while ((e = in.getNextEntry()) != null)
                items.add(toItem(e, in));
        }
    }

    private ArchiveInputStream<?> newStream() throws IOException
    {
        channel.position(0);
        // Streams.input does not close the channel, so closing an archive stream leaves the shared
        // channel usable.
        InputStream raw = new BufferedInputStream(Streams.input(channel), 65536);
        switch (format)
        {
            case Formats.TAR:
                return new TarArchiveInputStream(raw, "UTF-8");
            case Formats.AR:
                return new ArArchiveInputStream(raw);
            // Every format other than TAR and AR is read as cpio.
            default:
                return new CpioArchiveInputStream(raw, "UTF-8");
        }
    }

    private static Item toItem(ArchiveEntry e, ArchiveInputStream<?> in) throws IOException
    {
        Item item = new Item();
        String name = e.getName();
        // Trailing slashes are stripped, so "dir/" is listed as "dir".
        while (name.endsWith("/"))
            name = name.substring(0, name.length() - 1);
        item.path = name;
        item.dir = e.isDirectory();
        // Directories count 0, and a negative (unknown) size becomes 0.
        item.size = item.dir ? 0L : Math.max(e.getSize(), 0L);
        item.packSize = item.size;
        // Dates before the epoch are clamped to 0.
        item.mTime = Math.max(e.getLastModifiedDate().getTime(), 0L);
        if (e instanceof TarArchiveEntry)
        {
            TarArchiveEntry t = (TarArchiveEntry) e;
            if (t.isSymbolicLink())
            {
                item.symLink = t.getLinkName();
                // A tar symlink carries its target in symLink and is listed with no data size.
                item.size = 0L;
            }
            item.posixMode = Item.withType(t.getMode(), item.dir, t.isSymbolicLink());
            item.user = t.getUserName();
            item.group = t.getGroupName();
        } else if (e instanceof CpioArchiveEntry)
        {
            CpioArchiveEntry c = (CpioArchiveEntry) e;
            item.posixMode = (int) c.getMode();
            if (c.isSymbolicLink())
                item.symLink = new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
        } else if (e instanceof ArArchiveEntry)
        {
            item.posixMode = Item.withType(((ArArchiveEntry) e).getMode(), false, false);
        }
        return item;
    }

    @Override
    InputStream open(int index) throws IOException
    {
        // When standing at entry 3, a request for 5 skips forward two entries, while a second
        // request for 3 reopens the stream and steps through entries 0 to 3.
        if (sequence == null || index <= sequenceIndex)
        {
            finish();
            sequence = newStream();
            sequenceIndex = -1;
        }
        while (sequenceIndex < index)
        {
            if (sequence.getNextEntry() == null)
                throw new EOFException("No item " + index);
            sequenceIndex++;
        }
        final InputStream in = sequence;
        // The wrapper has no close of its own, so closing it in copy leaves the forward stream in
        // place for the next item.
        return new InputStream()
        {
            @Override
            public int read() throws IOException
            {
                return in.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException
            {
                return in.read(b, off, len);
            }
        };
    }

    @Override
    void finish()
    {
        if (sequence != null)
        {
            Streams.closeQuietly(sequence);
            sequence = null;
        }
    }
}
