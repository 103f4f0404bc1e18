/*
 * Reads 7z through SevenZFile. The constructor opens the file once, retrying with the open
 * callback's password when the headers are encrypted. It then builds the item list, detects
 * encrypted data by trying the first item that has data, and closes the file. Extraction opens a
 * new SevenZFile with the current password and steps forward with getNextEntry, as SeqReader does,
 * until finish or a backward request. preparePassword replaces the password and drops the open
 * file, so the next open uses the new password.
 */
package mao.commons.j7zip;

import org.apache.commons.compress.PasswordRequiredException;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;

import mao.commons.j7zip.cb.IArchiveExtractCallback;
import mao.commons.j7zip.cb.IArchiveOpenCallback;

/**
 * 7z through commons-compress, AES included: the open callback gives the password of encrypted
 * headers, the extract callback the one of encrypted data.
 */
final class SevenZReader extends Reader
{
    /**
     * Used by every SevenZFile this reader opens; set from the open callback for encrypted
     * headers, or from the extract callback.
     */
    char[] password;
    /** The file that extraction reads forward through, and the index of its current entry. */
    private SevenZFile sequence;
    private int sequenceIndex;

    SevenZReader(int format, SeekableByteChannel channel, IArchiveOpenCallback callback) throws IOException
    {
        super(format, channel);
        SevenZFile file;
        try
        {
            file = openFile();
        } catch (PasswordRequiredException e)
        {
            // Only a PasswordRequiredException on the first open asks the callback; with no
            // callback or a null password the open fails.
            String text = callback != null ? callback.cryptoGetTextPassword() : null;
            if (text == null)
                throw new J7zipException("Can not open encrypted archive: no password", e);
            password = text.toCharArray();
            try
            {
                file = openFile();
            } catch (IOException e2)
            {
                // Any failure of the second open is reported as a possible wrong password.
                throw new J7zipException("Can not open encrypted archive. Wrong password?", e2);
            }
        }
        try
        {
            for (SevenZArchiveEntry e : file.getEntries())
            {
                Item item = new Item();
                item.path = e.getName();
                item.dir = e.isDirectory();
                // Entries with no stream count size 0 whatever size the entry reports.
                item.size = e.isDirectory() || !e.hasStream() ? 0L : e.getSize();
                if (e.getHasLastModifiedDate())
                    item.mTime = e.getLastModifiedTime().toMillis();
                if (e.getHasCreationDate())
                    item.cTime = e.getCreationTime().toMillis();
                if (e.getHasAccessDate())
                    item.aTime = e.getAccessTime().toMillis();
                if (e.getHasWindowsAttributes())
                {
                    item.attrib = e.getWindowsAttributes();
                    // The high 16 bits of the attributes become posixMode only when the bit tested
                    // here is set.
                    if ((item.attrib & 0x8000) != 0)
                        item.posixMode = item.attrib >>> 16;
                }
                if (e.getHasCrc())
                    item.crc = e.getCrcValue();
                items.add(item);
            }
            // The library names no coders of the items it reads, so encrypted data shows when the
            // first item with data is read without a password. Encrypted headers mean encrypted data.
            boolean encrypted = password != null;
            if (!encrypted)
            {
                for (SevenZArchiveEntry e : file.getEntries())
                {
                    if (!e.hasStream())
                        continue;
                    try (InputStream in = file.getInputStream(e))
                    {
                        // Reading a single byte is enough to make the decoder ask for a key.
                        in.read();
                    } catch (PasswordRequiredException ex)
                    {
                        encrypted = true;
                    } catch (IOException ex)
                    {
                        // a damaged item shows when it is extracted
                    }
                    // Only the first item with data is tried, whatever the outcome.
                    break;
                }
            }
            for (Item item : items)
                item.encrypted = encrypted && item.size > 0;
        } finally
        {
            // The listing file is closed here; extraction opens its own file through openFile.
            file.close();
        }
    }

    private SevenZFile openFile() throws IOException
    {
        channel.position(0);
        // keepOpen lets SevenZFile.close leave the reader's channel open for the next open; the
        // position is reset because an earlier read may have moved it.
        SevenZFile.Builder builder = SevenZFile.builder().setSeekableByteChannel(Streams.keepOpen(channel));
        if (password != null)
            builder.setPassword(password);
        return builder.get();
    }

    @Override
    void preparePassword(IArchiveExtractCallback callback) throws IOException
    {
        // Asked on every extraction, as 7-Zip asks its callback: the callback keeps a password
        // that worked and forgets a wrong one, so the next extraction after a wrong one asks again.
        String text = callback.cryptoGetTextPassword();
        if (text != null)
        {
            password = text.toCharArray();
            // The open forward file was built with the old password, so it is dropped and the next
            // open reopens the archive.
            finish();
        }
    }

    @Override
    InputStream open(int index) throws IOException
    {
        // A request at or behind the current entry reopens the archive and steps forward from the
        // start.
        if (sequence == null || index <= sequenceIndex)
        {
            finish();
            sequence = openFile();
            sequenceIndex = -1;
        }
        while (sequenceIndex < index)
        {
            if (sequence.getNextEntry() == null)
                throw new EOFException("No item " + index);
            sequenceIndex++;
        }
        final SevenZFile file = sequence;
        // SevenZFile.read reads the current entry's data, so the wrapper gives only item index;
        // having no close, it leaves the file open for the next item.
        return new InputStream()
        {
            @Override
            public int read() throws IOException
            {
                return file.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException
            {
                return file.read(b, off, len);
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
