package mao.commons.j7zip;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.zip.UnsupportedZipFeatureException;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.archivers.zip.ZipMethod;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import mao.commons.j7zip.cb.IArchiveExtractCallback;

/**
 * Zip and APK through commons-compress. For the zip format, path properties come as 7-Zip's JNI
 * layer gives them: a flag char (1 = UTF-8) and then one char per raw name byte, which
 * InArchive.getPath decodes with the archive's charset. Encrypted entries are read through zip4j
 * with the extract callback's password.
 */
final class ZipReader extends Reader
{
    final ZipFile zip;
    final ArrayList<ZipArchiveEntry> entries;
    private char[] password;

    ZipReader(int format, SeekableByteChannel channel) throws IOException
    {
        super(format, channel);
        channel.position(0);
        zip = ZipFile.builder().setSeekableByteChannel(Streams.keepOpen(channel))
            .setCharset(StandardCharsets.UTF_8).setUseUnicodeExtraFields(true).get();
        entries = Collections.list(zip.getEntries());
        checkCrc = true;
        for (ZipArchiveEntry e : entries)
        {
            Item item = new Item();
            boolean unicodeField = e.getNameSource() == ZipArchiveEntry.NameSource.UNICODE_EXTRA_FIELD;
            byte[] raw = unicodeField ? e.getName().getBytes(StandardCharsets.UTF_8) : e.getRawName();
            int len = raw.length;
            while (len > 0 && (raw[len - 1] == '/' || raw[len - 1] == '\\'))
                len--;
            item.rawPath = Arrays.copyOf(raw, len);
            item.utf8 = unicodeField || e.getGeneralPurposeBit().usesUTF8ForNames();
            item.path = new String(item.rawPath, StandardCharsets.UTF_8);
            item.dir = e.isDirectory();
            item.size = Math.max(e.getSize(), 0L);
            item.packSize = Math.max(e.getCompressedSize(), 0L);
            item.mTime = Math.max(e.getTime(), 0L);
            item.attrib = (int) e.getExternalAttributes();
            if (e.getPlatform() == ZipArchiveEntry.PLATFORM_UNIX && e.getUnixMode() != 0)
                item.posixMode = Item.withType(e.getUnixMode(), item.dir, e.isUnixSymlink());
            item.encrypted = e.getGeneralPurposeBit().usesEncryption();
            // AES entries (method 99) keep a MAC, which zip4j checks, and a CRC of 0
            item.crc = e.getMethod() == ZipMethod.AES_ENCRYPTED.getCode() ? -1 : e.getCrc();
            item.comment = e.getComment();
            ZipMethod method = ZipMethod.getMethodByCode(e.getMethod());
            item.method = method != null ? method.name() : Integer.toString(e.getMethod());
            if (e.isUnixSymlink() && !item.encrypted)
            {
                try
                {
                    item.symLink = zip.getUnixSymlink(e);
                } catch (IOException ignored)
                {
                    // an unreadable link keeps no target
                }
            }
            // encrypted entries are not copied raw into a rewritten archive
            readOnly |= item.encrypted;
            items.add(item);
        }
    }

    @Override
    Object property(int propId, int index) throws J7zipException
    {
        Item item = item(index);
        if (propId == 3 && format == Formats.ZIP)
        {
            byte[] raw = item.rawPath;
            char[] chars = new char[raw.length + 1];
            chars[0] = item.utf8 ? '\u0001' : '\u0000';
            for (int i = 0; i < raw.length; i++)
                chars[i + 1] = (char) (raw[i] & 0xFF);
            return new String(chars);
        }
        return item.property(propId);
    }

    @Override
    InputStream open(int index) throws IOException
    {
        ZipArchiveEntry e = entries.get(index);
        if (e.getGeneralPurposeBit().usesEncryption())
        {
            channel.position(e.getLocalHeaderOffset());
            ZipInputStream in = new ZipInputStream(Streams.input(channel), password);
            // the sizes and CRC of the central directory, as the local header may leave them out
            FileHeader header = new FileHeader();
            header.setCrc(e.getCrc());
            header.setCompressedSize(e.getCompressedSize());
            header.setUncompressedSize(e.getSize());
            in.getNextEntry(header, false);
            return in;
        }
        if (!zip.canReadEntryData(e))
            throw new UnsupportedZipFeatureException(UnsupportedZipFeatureException.Feature.METHOD, e);
        return zip.getInputStream(e);
    }

    @Override
    void preparePassword(IArchiveExtractCallback callback) throws IOException
    {
        String text = callback.cryptoGetTextPassword();
        password = text == null ? null : text.toCharArray();
    }

    @Override
    void close() throws IOException
    {
        try
        {
            zip.close();
        } finally
        {
            super.close();
        }
    }
}
