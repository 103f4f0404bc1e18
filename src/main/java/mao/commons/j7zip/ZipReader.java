package mao.commons.j7zip;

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

/**
 * Zip and APK through commons-compress. For the zip format, path properties come as 7-Zip's JNI
 * layer gives them: a flag char (1 = UTF-8) and then one char per raw name byte, which
 * InArchive.getPath decodes with the archive's charset.
 */
final class ZipReader extends Reader
{
    final ZipFile zip;
    final ArrayList<ZipArchiveEntry> entries;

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
            item.crc = e.getCrc();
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
            // encrypted entries can be listed and extracted nowhere here, nor copied raw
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
            throw new UnsupportedZipFeatureException(UnsupportedZipFeatureException.Feature.ENCRYPTION, e);
        if (!zip.canReadEntryData(e))
            throw new UnsupportedZipFeatureException(UnsupportedZipFeatureException.Feature.METHOD, e);
        return zip.getInputStream(e);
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
