/*
 * Treats a single compressed stream as a one-item archive. The constructor builds a decoder once
 * to check the header, fills in the name, time and size where the format stores them, and closes
 * the decoder. Each open builds a new decoder from position 0, so every extraction decompresses
 * the whole stream.
 */
package mao.commons.j7zip;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;
import org.apache.commons.compress.compressors.lz4.FramedLZ4CompressorInputStream;
import org.apache.commons.compress.compressors.lzma.LZMACompressorInputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorInputStream;
import org.apache.commons.compress.compressors.z.ZCompressorInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SeekableByteChannel;

/**
 * A single compressed stream (gzip, bzip2, xz, lzma, Z, lz4): one item, named only where the
 * format stores a name (gzip).
 */
final class SingleReader extends Reader
{
    SingleReader(int format, SeekableByteChannel channel) throws IOException
    {
        super(format, channel);
        Item item = new Item();
        // The packed size is the whole channel.
        item.packSize = channel.size();
        // the decoder reads the header here, so a stream it does not take fails to open
        try (InputStream in = decoder())
        {
            if (format == Formats.GZIP)
            {
                GzipParameters header = ((GzipCompressorInputStream) in).getMetaData();
                item.path = header.getFileName();
                item.mTime = Math.max(header.getModificationTime(), 0L);
                // gzip keeps only the low 32 bits of the size in its last four bytes, so a 5 GiB
                // payload reports 1 GiB.
                item.size = trailer(channel.size() - 4, 4);
            } else if (format == Formats.LZMA)
            {
                // The lzma size field follows the first 5 header bytes; a negative value becomes
                // 0.
                long size = trailer(5, 8);
                item.size = size < 0 ? 0L : size;
            }
        }
        items.add(item);
    }

    /** A little-endian number of count bytes at offset (gzip's ISIZE, lzma's size). */
    private long trailer(long offset, int count) throws IOException
    {
        // A negative offset, from a channel shorter than 4 bytes, gives 0.
        if (offset < 0)
            return 0L;
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        // The limit covers count bytes; reading stops at the end of the channel, and a short read
        // gives 0.
        buffer.limit(count);
        channel.position(offset);
        while (buffer.hasRemaining() && channel.read(buffer) > 0)
        {
        }
        if (buffer.hasRemaining())
            return 0L;
        buffer.limit(8);
        // Four bytes are read unsigned, so FF FF FF FF gives 4294967295 instead of -1.
        return count == 4 ? buffer.getInt(0) & 0xFFFFFFFFL : buffer.getLong(0);
    }

    private InputStream decoder() throws IOException
    {
        channel.position(0);
        InputStream in = new BufferedInputStream(Streams.input(channel), 65536);
        switch (format)
        {
            case Formats.GZIP:
                // The true flag lets gzip, bzip2, xz and lz4 read concatenated streams as one.
                return new GzipCompressorInputStream(in, true);
            case Formats.BZIP2:
                return new BZip2CompressorInputStream(in, true);
            case Formats.XZ:
                return new XZCompressorInputStream(in, true);
            case Formats.LZMA:
                return new LZMACompressorInputStream(in);
            case Formats.Z:
                return new ZCompressorInputStream(in);
            // Every other format is read as framed lz4.
            default:
                return new FramedLZ4CompressorInputStream(in, true);
        }
    }

    @Override
    InputStream open(int index) throws IOException
    {
        // Called only so that an index other than 0 is rejected.
        item(index);
        return decoder();
    }
}
