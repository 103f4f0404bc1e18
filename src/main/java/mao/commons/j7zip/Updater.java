/*
 * Writes a new archive in one format from the items an update callback describes, reading kept
 * items from an optional source Reader. update checks the format. The constructor then asks the
 * callback for every item's info, the progress total and the password before any byte is written,
 * and the format picks the writer. Each writer walks the items in order and sends their bytes
 * through copy. copy reads either the callback's new stream or the source's unpacked item, and
 * reports progress only for new data. Kept entries of a zip source skip copy and move their
 * compressed bytes unchanged.
 */
package mao.commons.j7zip;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZMethodConfiguration;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarConstants;
import org.apache.commons.compress.archivers.zip.UnicodePathExtraField;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;
import org.apache.commons.compress.compressors.lz4.FramedLZ4CompressorOutputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorOutputStream;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;

import mao.commons.j7zip.cb.IArchiveUpdateCallback;
import mao.commons.j7zip.cb.InStream;

/**
 * One run of OutArchive.updateItems: asks the callback for every item, then writes the archive.
 * Items kept from the source archive are copied raw (zip) or unpacked and packed again.
 */
final class Updater
{
    /**
     * One of the Formats constants; it picks the writer in update and, for single-item formats,
     * the encoder.
     */
    private final int format;
    /**
     * The archive being updated, or null; kept items (newData false, index at least 0) are read
     * from it.
     */
    private final Reader source;
    private final IArchiveUpdateCallback callback;
    /**
     * Filled in order by the constructor; slot i holds the callback's item i.
     */
    private final NativeOutItem[] items;
    /**
     * Compression level 0 to 9 from property "x"; 0 means stored or COPY in the archive writers.
     */
    private final int level;
    /**
     * From property "m", kept as given and compared without case by the writers; null lets each
     * writer use its default, Deflate for zip and LZMA2 for 7z.
     */
    private final String method;
    private final String password;
    /** Zip's encryption method (7-Zip's "em"): ZipCrypto, else AES256. */
    private final String encryption;
    /**
     * One 64 KiB buffer reused by every copy call.
     */
    private final byte[] buf = new byte[65536];
    /**
     * Bytes of new data copied so far over all items, passed to setCompleted as a running value
     * that never restarts per item.
     */
    private long done;

    private Updater(int format, Reader source, Map<String, Object> properties, int numItems,
                    IArchiveUpdateCallback callback) throws IOException
    {
        this.format = format;
        this.source = source;
        this.callback = callback;
        Object x = properties.get("x");
        // Parses and clamps: "7" gives 7, "12" gives 9, "-1" gives 0, and no property gives 5;
        // text that is not an integer throws NumberFormatException.
        level = x == null ? 5 : Math.max(0, Math.min(9, Integer.parseInt(x.toString().trim())));
        Object m = properties.get("m");
        method = m == null ? null : m.toString();
        Object em = properties.get("em");
        encryption = em == null ? null : em.toString();
        items = new NativeOutItem[numItems];
        long total = 0;
        for (int i = 0; i < numItems; i++)
        {
            // Every item's info is gathered here, before any output, so the writers can rely on a
            // complete items array and total.
            Object item = Handles.remove(callback.getUpdateItemInfo(i));
            if (!(item instanceof NativeOutItem))
                throw new J7zipException("No item info for item " + i);
            items[i] = (NativeOutItem) item;
            // Only new data counts, matching copy's progress: a new item of 100 bytes and a kept
            // one of 500 give a total of 100.
            if (items[i].newData)
                total += items[i].size;
        }
        callback.setTotal(total);
        String text = callback.cryptoGetTextPassword();
        // An empty password counts as none, so nothing is encrypted.
        password = text == null || text.isEmpty() ? null : text;
        // Only the SEVEN_ZIP and ZIP constants pass with a password; APK, though written by
        // writeZip, is refused here.
        if (password != null && format != Formats.SEVEN_ZIP && format != Formats.ZIP)
            throw new J7zipException("Encryption is not supported for " + Formats.LABELS[format] + " archives");
    }

    static void update(int format, Reader source, Map<String, Object> properties, WritableByteChannel out,
                       int numItems, IArchiveUpdateCallback callback) throws IOException
    {
        if (!Formats.canUpdate(format))
            throw new J7zipException("Don't support create archive: " + (format < 0 ? "?" : Formats.LABELS[format]));
        Updater updater = new Updater(format, source, properties, numItems, callback);
        // APK shares the zip writer; every format not named here goes to writeSingle, which takes
        // exactly one item.
        switch (format)
        {
            case Formats.ZIP:
            case Formats.APK:
                updater.writeZip(out);
                break;
            case Formats.SEVEN_ZIP:
                updater.writeSevenZ(out);
                break;
            case Formats.TAR:
                updater.writeTar(out);
                break;
            default:
                updater.writeSingle(out);
                break;
        }
    }

    /** The item's data: new data from the callback, else the source archive's item. */
    private InputStream data(int i, NativeOutItem item) throws IOException
    {
        if (item.newData)
        {
            InStream stream = callback.getStream(i);
            // A null stream from the callback gives an empty item rather than an error.
            if (stream == null)
                return new ByteArrayInputStream(new byte[0]);
            // The wrapper reads through Streams.input but closes the taken channel itself, so
            // closing the returned stream, as copy's try-with-resources does, releases it.
            final SeekableByteChannel channel = (SeekableByteChannel) Streams.take(stream.getRawPointer());
            final InputStream in = Streams.input(channel);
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

                @Override
                public void close() throws IOException
                {
                    channel.close();
                }
            };
        }
        // A kept item is read unpacked from the source archive; anything else, such as a kept item
        // with no source, is empty.
        if (item.index >= 0 && source != null)
            return source.open(item.index);
        return new ByteArrayInputStream(new byte[0]);
    }

    private void copy(int i, NativeOutItem item, OutputStream out) throws IOException
    {
        try (InputStream in = data(i, item))
        {
            int n;
            while ((n = in.read(buf)) >= 0)
            {
                out.write(buf, 0, n);
                if (item.newData)
                {
                    done += n;
                    // A false from setCompleted stops the whole update by exception, leaving the
                    // output unfinished.
                    if (!callback.setCompleted(done))
                        throw new J7zipException("Operation aborted");
                }
            }
        }
        // The result is reported only after the item's data is fully written, and only for new
        // data.
        if (item.newData)
            callback.setOperationResult(Reader.OK);
    }

    private static String name(NativeOutItem item)
    {
        String path = item.path == null ? "" : item.path;
        // Directories get a trailing slash: "a/b" becomes "a/b/", "a/b/" stays, and a null path
        // gives "" or "/".
        return item.directory && !path.endsWith("/") ? path + "/" : path;
    }

    private void writeZip(WritableByteChannel out) throws IOException
    {
        boolean seekable = out instanceof SeekableByteChannel;
        boolean store = level == 0 || "Copy".equalsIgnoreCase(method);
        // Any method besides Copy, Deflate and Zopfli is refused, unless level 0 has already
        // chosen store.
        if (!store && method != null && !method.equalsIgnoreCase("Deflate") && !method.equalsIgnoreCase("Zopfli"))
            throw new J7zipException("Unsupported zip method: " + method);
        // With a password the whole archive goes through zip4j, so kept entries are unpacked and
        // packed again rather than copied raw.
        if (password != null)
        {
            writeEncryptedZip(out, store);
            return;
        }
        ZipArchiveOutputStream zip = seekable ?
            new ZipArchiveOutputStream(Streams.keepOpen((SeekableByteChannel) out)) :
            new ZipArchiveOutputStream(new BufferedOutputStream(Streams.output(out), 65536));
        // Names are written as UTF-8 and flagged as such in each entry, so readers know the
        // charset.
        zip.setEncoding("UTF-8");
        zip.setUseLanguageEncodingFlag(true);
        // stored entries of unknown size need a seekable output; elsewhere level 0 deflates
        zip.setMethod(store && seekable ? ZipEntry.STORED : ZipEntry.DEFLATED);
        // Zopfli output is plain deflate: the deflater's strongest level stands in for it
        zip.setLevel(store ? 0 : "Zopfli".equalsIgnoreCase(method) ? 9 : level);
        // Raw copying needs the source's own ZipFile and entry list, so it is used only when the
        // source is a ZipReader.
        ZipReader zipSource = source instanceof ZipReader ? (ZipReader) source : null;
        for (int i = 0; i < items.length; i++)
        {
            NativeOutItem item = items[i];
            // anti-items (deletions) exist in 7z only
            if (item.anti)
                continue;
            // A kept entry keeps its compressed bytes, method and CRC; only its name and, with new
            // properties, its time change.
            if (!item.newData && item.index >= 0 && zipSource != null)
            {
                ZipArchiveEntry from = zipSource.entries.get(item.index);
                ZipArchiveEntry entry = new RenamedEntry(from, name(item));
                // The copied Unicode path field still holds the old name, and a reader that
                // prefers it, as ZipReader does, would show that name instead of the new one.
                if (entry.getExtraField(UnicodePathExtraField.UPATH_ID) != null)
                    entry.removeExtraField(UnicodePathExtraField.UPATH_ID);
                if (item.newProps && item.mTime != 0)
                    entry.setTime(item.mTime);
                zip.addRawArchiveEntry(entry, zipSource.zip.getRawInputStream(from));
                continue;
            }
            ZipArchiveEntry entry = new ZipArchiveEntry(name(item));
            // New entries without a time get the current time.
            entry.setTime(item.mTime != 0 ? item.mTime : System.currentTimeMillis());
            // A zero POSIX mode leaves the entry's mode at the library default.
            if (item.posixAttrib != 0)
                entry.setUnixMode(item.posixAttrib);
            zip.putArchiveEntry(entry);
            // Directories get an entry with no data.
            if (!item.directory)
                copy(i, item, zip);
            zip.closeArchiveEntry();
        }
        // finish writes the central directory before close ends the stream.
        zip.finish();
        zip.close();
    }

    /** A zip with a password, through zip4j (commons-compress writes no encrypted zip). */
    private void writeEncryptedZip(WritableByteChannel out, boolean store) throws IOException
    {
        // zip4j takes a plain buffered OutputStream here, whether the channel is seekable or not.
        ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(Streams.output(out), 65536),
            password.toCharArray());
        for (int i = 0; i < items.length; i++)
        {
            NativeOutItem item = items[i];
            if (item.anti)
                continue;
            ZipParameters parameters = new ZipParameters();
            parameters.setFileNameInZip(name(item));
            parameters.setLastModifiedFileTime(item.mTime != 0 ? item.mTime : System.currentTimeMillis());
            parameters.setEncryptFiles(true);
            // "ZipCrypto", in any case, selects standard zip encryption; any other value, or none,
            // selects AES.
            parameters.setEncryptionMethod("ZipCrypto".equalsIgnoreCase(encryption) ?
                EncryptionMethod.ZIP_STANDARD : EncryptionMethod.AES);
            parameters.setCompressionMethod(store ? CompressionMethod.STORE : CompressionMethod.DEFLATE);
            // level was clamped to 0 to 9 in the constructor, the range this index relies on;
            // level 5 picks the sixth constant.
            parameters.setCompressionLevel(CompressionLevel.values()[level]);
            // a stored entry's size goes in its header before its data
            parameters.setEntrySize(item.size);
            zip.putNextEntry(parameters);
            if (!item.directory)
                copy(i, item, zip);
            zip.closeEntry();
        }
        zip.close();
    }

    /** A copy of an entry under another name (its data is copied raw). */
    private static final class RenamedEntry extends ZipArchiveEntry
    {
        RenamedEntry(ZipArchiveEntry from, String name) throws IOException
        {
            // super(from) copies the entry's fields and extras, so setName alone renames it.
            super(from);
            setName(name);
        }
    }

    private void writeSevenZ(WritableByteChannel out) throws IOException
    {
        // SevenZOutputFile writes its start header last, seeking back to it, so a stream that
        // cannot seek is refused.
        if (!(out instanceof SeekableByteChannel))
            throw new J7zipException("7z archives need a seekable output stream");
        SevenZMethod coder;
        Object options;
        // Upper-casing lets "lzma2" or "Lzma2" match; no method means LZMA2.
        String m = method == null ? "LZMA2" : method.toUpperCase();
        // Level 0 stores, whatever method is named.
        if (level == 0 || m.equals("COPY"))
        {
            coder = SevenZMethod.COPY;
            options = null;
        } else if (m.equals("LZMA2") || m.equals("LZMA"))
        {
            coder = m.equals("LZMA") ? SevenZMethod.LZMA : SevenZMethod.LZMA2;
            // LZMA and LZMA2 both take an LZMA2Options preset: "lzma" with level 7 gives LZMA at
            // preset 7.
            options = new LZMA2Options(level);
        } else if (m.equals("BZIP2"))
        {
            coder = SevenZMethod.BZIP2;
            // BZip2 and Deflate take the plain level as their option; it is at least 1 here, since
            // 0 chose COPY above.
            options = level;
        } else if (m.equals("DEFLATE"))
        {
            coder = SevenZMethod.DEFLATE;
            options = level;
        } else
            throw new J7zipException("Unsupported 7z method: " + method);
        // A null password gives an unencrypted archive.
        SevenZOutputFile sevenZ = new SevenZOutputFile(Streams.keepOpen((SeekableByteChannel) out),
            password == null ? null : password.toCharArray());
        // One method applies to every entry's content.
        sevenZ.setContentMethods(Collections.singletonList(new SevenZMethodConfiguration(coder, options)));
        // SevenZOutputFile is not an OutputStream, so this adapter lets copy write into the
        // current entry.
        OutputStream entryOut = new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                sevenZ.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
                sevenZ.write(b, off, len);
            }
        };
        for (int i = 0; i < items.length; i++)
        {
            NativeOutItem item = items[i];
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            // Unlike the other writers, the name gets no trailing slash; the directory flag marks
            // it instead.
            entry.setName(item.path == null ? "" : item.path);
            entry.setDirectory(item.directory);
            // Anti-items, which mark deletions, are written as entries with no data.
            entry.setAntiItem(item.anti);
            if (item.mTime != 0)
                entry.setLastModifiedDate(new Date(item.mTime));
            if (item.cTime != 0)
                entry.setCreationDate(new Date(item.cTime));
            if (item.aTime != 0)
                entry.setAccessDate(new Date(item.aTime));
            int mode = item.posixAttrib;
            if (mode != 0)
            {
                // 7-Zip keeps the POSIX mode in the high half of the attributes, flagged 0x8000
                entry.setWindowsAttributes(0x8000 | mode << 16 | (item.directory ? 0x10 : 0));
                entry.setHasWindowsAttributes(true);
            } else if (item.attrib != 0)
            {
                entry.setWindowsAttributes(item.attrib);
                entry.setHasWindowsAttributes(true);
            }
            sevenZ.putArchiveEntry(entry);
            if (!item.directory && !item.anti)
                copy(i, item, entryOut);
            sevenZ.closeArchiveEntry();
        }
        sevenZ.finish();
        sevenZ.close();
    }

    private void writeTar(WritableByteChannel out) throws IOException
    {
        TarArchiveOutputStream tar = new TarArchiveOutputStream(
            new BufferedOutputStream(Streams.output(out), 65536), "UTF-8");
        // Long names and large numbers go into PAX headers instead of failing.
        tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
        tar.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
        for (int i = 0; i < items.length; i++)
        {
            NativeOutItem item = items[i];
            if (item.anti)
                continue;
            boolean link = item.symLink != null;
            TarArchiveEntry entry = new TarArchiveEntry(name(item),
                item.directory ? TarConstants.LF_DIR : link ? TarConstants.LF_SYMLINK : TarConstants.LF_NORMAL);
            if (item.posixAttrib != 0)
                entry.setMode(Item.withType(item.posixAttrib, item.directory, link));
            if (item.mTime != 0)
                entry.setModTime(item.mTime);
            if (item.user != null)
                entry.setUserName(item.user);
            if (item.group != null)
                entry.setGroupName(item.group);
            if (link)
                entry.setLinkName(item.symLink);
            else if (!item.directory)
                entry.setSize(item.size);
            tar.putArchiveEntry(entry);
            if (!item.directory && !link)
                copy(i, item, tar);
            tar.closeArchiveEntry();
        }
        tar.finish();
        tar.close();
    }

    private void writeSingle(WritableByteChannel out) throws IOException
    {
        if (items.length != 1)
            throw new J7zipException(Formats.LABELS[format] + " holds one item, not " + items.length);
        NativeOutItem item = items[0];
        OutputStream os = new BufferedOutputStream(Streams.output(out), 65536);
        OutputStream encoder;
        switch (format)
        {
            case Formats.GZIP:
            {
                GzipParameters parameters = new GzipParameters();
                parameters.setCompressionLevel(level);
                if (item.path != null)
                    parameters.setFileName(item.path.substring(item.path.lastIndexOf('/') + 1));
                if (item.mTime != 0)
                    parameters.setModificationTime(item.mTime);
                encoder = new GzipCompressorOutputStream(os, parameters);
                break;
            }
            case Formats.BZIP2:
                // BZip2 block sizes run from 1 to 9, so level 0 becomes 1.
                encoder = new BZip2CompressorOutputStream(os, Math.max(1, level));
                break;
            case Formats.XZ:
                encoder = new XZCompressorOutputStream(os, level);
                break;
            case Formats.LZMA:
                // -1 gives an unknown size, so the LZMA stream ends its data with an end marker.
                encoder = new LZMAOutputStream(os, new LZMA2Options(level), -1);
                break;
            default:
                // Any other format accepted by canUpdate becomes framed LZ4, which takes no level.
                encoder = new FramedLZ4CompressorOutputStream(os);
                break;
        }
        copy(0, item, encoder);
        // Closing the encoder finishes its format and closes the buffered stream beneath.
        encoder.close();
    }
}
