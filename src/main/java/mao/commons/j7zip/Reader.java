/*
 * Base of the library-backed readers: subclasses fill items and supply each item's data through
 * open, and this class answers property queries and runs extraction in 7-Zip's callback order.
 * extract adds up the sizes for setTotal and asks for the password once if any non-directory item
 * is encrypted. For each index it then gets a stream, prepares the operation, copies the data with
 * progress reports and reports a result. finish always runs at the end, so subclasses can drop the
 * forward-reading state that open keeps.
 */
package mao.commons.j7zip;

import org.apache.commons.compress.PasswordRequiredException;
import org.apache.commons.compress.archivers.zip.UnsupportedZipFeatureException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.CRC32;

import mao.commons.j7zip.cb.IArchiveExtractCallback;
import mao.commons.j7zip.cb.OutSeqStream;

/**
 * An open archive (what an InArchive handle stands for): its items, and extraction through
 * IArchiveExtractCallback with 7-Zip's operation results.
 */
abstract class Reader
{
    /**
     * 7-Zip operation result codes passed to setOperationResult; result maps library exceptions
     * onto them.
     */
    static final int OK = 0, UNSUPPORTED_METHOD = 1, DATA_ERROR = 2, CRC_ERROR = 3, UNEXPECTED_END = 5,
        WRONG_PASSWORD = 9;

    final int format;
    final SeekableByteChannel channel;
    final ArrayList<Item> items = new ArrayList<>();
    /**
     * Archive properties keyed by the decimal property id, for the ids that archiveProperty does
     * not answer itself.
     */
    final HashMap<String, Object> properties = new HashMap<>();
    /** Zip checks the CRC itself; the other libraries check theirs. */
    boolean checkCrc;
    /** Archive cannot be rewritten by the engine (kpidReadOnly). */
    boolean readOnly;

    Reader(int format, SeekableByteChannel channel)
    {
        this.format = format;
        this.channel = channel;
    }

    /** The data of item index; items are asked in increasing index order within one extraction. */
    abstract InputStream open(int index) throws IOException;

    /** Asks for a password where encrypted items need one. */
    void preparePassword(IArchiveExtractCallback callback) throws IOException
    {
    }

    /** Ends an extraction (or the reading of an update): drops sequential state. */
    void finish()
    {
    }

    void close() throws IOException
    {
        // finish runs first so that a subclass's open forward stream is closed before the channel
        // under it.
        finish();
        channel.close();
    }

    Item item(int index) throws J7zipException
    {
        // Out-of-range indices give J7zipException rather than IndexOutOfBoundsException.
        if (index < 0 || index >= items.size())
            throw new J7zipException("Invalid item index " + index);
        return items.get(index);
    }

    /** Property 3 as handed out: zip gives the flag char form that InArchive.getPath decodes. */
    Object property(int propId, int index) throws J7zipException
    {
        return item(index).property(propId);
    }

    Object archiveProperty(int propId) throws IOException
    {
        switch (propId)
        {
            case 15: // kpidEncrypted: an item needs the password
                for (Item item : items)
                    if (item.encrypted)
                        return true;
                return false;
            case 35: // kpidIsVolume
                return false;
            case 44: // kpidPhySize
                return channel.size();
            case 71: // kpidErrorFlags
                return 0;
            case 93: // kpidReadOnly
                return readOnly;
            default:
                // Other ids are looked up by their decimal string, so an id with no entry gives
                // null.
                return properties.get(Integer.toString(propId));
        }
    }

    final void extract(int[] indices, boolean testMode, IArchiveExtractCallback callback) throws IOException
    {
        // null means every item, in index order 0 to size-1.
        if (indices == null)
        {
            indices = new int[items.size()];
            for (int i = 0; i < indices.length; i++)
                indices[i] = i;
        }
        long total = 0;
        boolean encrypted = false;
        for (int index : indices)
        {
            // All indices are checked before any callback, so a bad index fails before setTotal.
            Item item = item(index);
            total += item.size;
            // Directories never need the password, so an encrypted directory alone does not call
            // preparePassword.
            encrypted |= item.encrypted && !item.dir;
        }
        callback.setTotal(total);
        if (encrypted)
            preparePassword(callback);
        // A one-element array so that copy can carry the running byte count across items;
        // setCompleted always gets the total since this extraction began.
        long[] done = { 0L };
        byte[] buf = new byte[65536];
        // 1 for test and 0 for extract, passed to both getStream and prepareOperation.
        int askMode = testMode ? 1 : 0;
        try
        {
            for (int index : indices)
            {
                Item item = items.get(index);
                OutSeqStream stream = callback.getStream(index, askMode);
                // When extracting, a null stream means the callback skips the item and no result
                // is reported; in test mode the data is still read and checked with no output.
                if (stream == null && !testMode)
                    continue;
                callback.prepareOperation(askMode);
                WritableByteChannel out = null;
                int result;
                try
                {
                    if (stream != null)
                    {
                        Object sink = Streams.take(stream.getRawPointer());
                        if (!(sink instanceof WritableByteChannel))
                            throw new J7zipException("Not an output stream");
                        out = (WritableByteChannel) sink;
                    }
                    // Directories report OK without opening any data.
                    result = item.dir ? OK : copy(index, item, out, buf, done, callback);
                } finally
                {
                    // The output is closed before the result is reported, and also when copy
                    // throws.
                    if (out != null)
                        out.close();
                }
                callback.setOperationResult(result);
            }
        } finally
        {
            finish();
        }
    }

    private int copy(int index, Item item, WritableByteChannel out, byte[] buf, long[] done,
                     IArchiveExtractCallback callback) throws IOException
    {
        // A negative crc means no stored CRC, so nothing is checked; only readers that set
        // checkCrc compute one.
        CRC32 crc = checkCrc && item.crc >= 0 ? new CRC32() : null;
        InputStream in;
        try
        {
            in = open(index);
        } catch (IOException e)
        {
            // A failure to open becomes this item's operation result instead of ending the
            // extraction.
            return result(item, e);
        }
        try
        {
            while (true)
            {
                int n;
                try
                {
                    n = in.read(buf);
                } catch (IOException e)
                {
                    return result(item, e);
                }
                if (n < 0)
                    break;
                if (crc != null)
                    crc.update(buf, 0, n);
                // a failing output ends the whole extraction, as 7-Zip's write errors do
                if (out != null)
                    Streams.writeFully(out, buf, 0, n);
                done[0] += n;
                // A false return from setCompleted ends the whole extraction with J7zipException.
                if (!callback.setCompleted(done[0]))
                    throw new J7zipException("Operation aborted");
            }
        } finally
        {
            Streams.closeQuietly(in);
        }
        if (crc != null && crc.getValue() != item.crc)
            return item.encrypted ? WRONG_PASSWORD : CRC_ERROR;
        return OK;
    }

    /** The 7-Zip operation result for a library's read error. */
    static int result(Item item, IOException e)
    {
        // The tests run in order: a password exception always gives WRONG_PASSWORD, and any other
        // error on an encrypted item counts as a wrong password unless it names an unsupported
        // feature. The fragments leave out their first letter so both cases match, e.g.
        // "Unsupported" and "unsupported".
        String message = String.valueOf(e.getMessage());
        if (e instanceof PasswordRequiredException)
            return WRONG_PASSWORD;
        if (e instanceof UnsupportedZipFeatureException || message.contains("nsupported"))
            return UNSUPPORTED_METHOD;
        if (item.encrypted)
            return WRONG_PASSWORD;
        if (message.contains("CRC") || message.contains("hecksum") || message.contains("ntegrity"))
            return CRC_ERROR;
        if (e instanceof EOFException || message.contains("runcated") || message.contains("nexpected end"))
            return UNEXPECTED_END;
        return DATA_ERROR;
    }
}
