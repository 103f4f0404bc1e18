/*
 * Maps ArchiveFormat labels to numeric ids, tells per id whether the engine writes it and whether
 * it is a single stream, and detects a channel's format from its first bytes with the
 * commons-compress signature checks. open reads up to 1024 header bytes, collects the hinted
 * format if its signature matches plus the first match in detection order, and returns a reader
 * for the first candidate that opens. The id constants, LABELS positions and the switches in
 * canUpdate, matches and create must all stay in agreement.
 */
package mao.commons.j7zip;

import org.apache.commons.compress.archivers.ar.ArArchiveInputStream;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.lz4.FramedLZ4CompressorInputStream;
import org.apache.commons.compress.compressors.lzma.LZMACompressorInputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorInputStream;
import org.apache.commons.compress.compressors.z.ZCompressorInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;

import mao.commons.j7zip.cb.IArchiveOpenCallback;

/**
 * The engine's format table: a format's index here is its native id (ArchiveFormat.nativeId).
 * Labels are the ArchiveFormat labels of the formats that the served libraries read; every other
 * label has no index, as with a library built without that format.
 */
final class Formats
{
    /**
     * Each constant is its label's position in LABELS, so a new format needs both at the same
     * index.
     */
    static final int ZIP = 0, APK = 1, SEVEN_ZIP = 2, TAR = 3, GZIP = 4, BZIP2 = 5, XZ = 6, LZMA = 7, Z = 8,
        LZ4 = 9, AR = 10, CPIO = 11;

    static final String[] LABELS = {
        "zip", "apk", "7z", "tar", "gzip", "bzip2", "xz", "lzma", "Z", "lz4", "Ar", "Cpio"
    };

    /** Signature checks in this order, the more certain first. */
    private static final int[] DETECT_ORDER = {
        SEVEN_ZIP, ZIP, XZ, GZIP, BZIP2, Z, LZ4, AR, CPIO, TAR, LZMA
    };

    private Formats()
    {
    }

    /**
     * Exact, case-sensitive search: "Z" is found, "z" is not; unknown labels give -1.
     */
    static int index(String label)
    {
        for (int i = 0; i < LABELS.length; i++)
        {
            if (LABELS[i].equals(label))
                return i;
        }
        return -1;
    }

    /** Formats the engine writes (handler property kUpdate). */
    static boolean canUpdate(int id)
    {
        // LZMA, Z, Ar and Cpio are read but never written.
        switch (id)
        {
            case ZIP:
            case APK:
            case SEVEN_ZIP:
            case TAR:
            case GZIP:
            case BZIP2:
            case XZ:
            case LZ4:
                return true;
            default:
                return false;
        }
    }

    /** Single-stream formats, which keep the name of the file they pack (kKeepName). */
    static boolean isSingleStream(int id)
    {
        return id == GZIP || id == BZIP2 || id == XZ || id == LZMA || id == Z || id == LZ4;
    }

    /**
     * head holds len bytes from the start, fewer than 1024 for a short file, and each check looks
     * only at those; Zip and APK share the zip signature check.
     */
    static boolean matches(int id, byte[] head, int len)
    {
        switch (id)
        {
            case ZIP:
            case APK:
                return ZipArchiveInputStream.matches(head, len);
            case SEVEN_ZIP:
                return SevenZFile.matches(head, len);
            case TAR:
                // The checksum fallback needs a full 512-byte header block, so shorter data
                // matches only through the library's own check.
                return TarArchiveInputStream.matches(head, len) || len >= 512 && tarChecksum(head);
            case GZIP:
                return GzipCompressorInputStream.matches(head, len);
            case BZIP2:
                return BZip2CompressorInputStream.matches(head, len);
            case XZ:
                return XZCompressorInputStream.matches(head, len);
            case LZMA:
                return LZMACompressorInputStream.matches(head, len);
            case Z:
                return ZCompressorInputStream.matches(head, len);
            case LZ4:
                return FramedLZ4CompressorInputStream.matches(head, len);
            case AR:
                return ArArchiveInputStream.matches(head, len);
            case CPIO:
                return CpioArchiveInputStream.matches(head, len);
            default:
                return false;
        }
    }

    /** An old tar header without the ustar magic still carries a valid checksum. */
    private static boolean tarChecksum(byte[] head)
    {
        try
        {
            // The header is cut to exactly 512 bytes; a checksum field that cannot be parsed
            // throws IllegalArgumentException and counts as no match.
            return TarUtils.verifyCheckSum(Arrays.copyOf(head, 512));
        } catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    private static boolean allowed(int id, int[] ids)
    {
        // A null list allows every format; the hint in open is never checked against this list.
        if (ids == null)
            return true;
        for (int i : ids)
        {
            if (i == id)
                return true;
        }
        return false;
    }

    private static Reader create(int id, SeekableByteChannel channel, IArchiveOpenCallback callback)
        throws IOException
    {
        // Zip-based formats get a ZipReader, 7z a SevenZReader with the open callback, tar, ar and
        // cpio a SeqReader, and every single-stream format a SingleReader.
        switch (id)
        {
            case ZIP:
            case APK:
                return new ZipReader(id, channel);
            case SEVEN_ZIP:
                return new SevenZReader(id, channel, callback);
            case TAR:
            case AR:
            case CPIO:
                return new SeqReader(id, channel);
            default:
                return new SingleReader(id, channel);
        }
    }

    /**
     * Opens the channel as the hinted format if its signature is there, else as the format its
     * signature shows. Null when no format matches; an error when a matching one fails to open.
     */
    static Reader open(int hint, int[] ids, SeekableByteChannel channel, IArchiveOpenCallback callback)
        throws IOException
    {
        byte[] head = new byte[1024];
        ByteBuffer buffer = ByteBuffer.wrap(head);
        // Rewinds first, so detection always sees the file's first bytes whatever was read before.
        channel.position(0);
        // read may return fewer bytes than asked, so it repeats until the buffer is full or the
        // channel gives no more; len is then the bytes actually read, 0 for an empty file.
        while (buffer.hasRemaining() && channel.read(buffer) > 0)
        {
        }
        int len = buffer.position();

        ArrayList<Integer> candidates = new ArrayList<>();
        // The hint goes first but only when its signature matches; an out-of-range hint such as -1
        // is ignored.
        if (hint >= 0 && hint < LABELS.length && matches(hint, head, len))
            candidates.add(hint);
        for (int id : DETECT_ORDER)
        {
            // Detection stops at the first match, so there are at most two candidates; an APK hint
            // keeps zip out, since the zip check would match the same bytes again.
            if (allowed(id, ids) && !candidates.contains(id) && !(id == ZIP && candidates.contains(APK))
                && matches(id, head, len))
            {
                candidates.add(id);
                break;
            }
        }
        IOException failure = null;
        for (int id : candidates)
        {
            // A J7zipException ends the search and is rethrown as it is; any other IOException or
            // RuntimeException is wrapped, only the first is kept, and the next candidate is
            // tried. If a hinted tar fails but detected gzip opens, the gzip reader is returned
            // and the tar failure dropped.
            try
            {
                return create(id, channel, callback);
            } catch (J7zipException e)
            {
                throw e;
            } catch (IOException | RuntimeException e)
            {
                if (failure == null)
                    failure = new J7zipException("Can not open the file as " + LABELS[id] + " archive: " + e.getMessage(), e);
            }
        }
        // Null means no signature matched at all; a matching format that failed to open throws
        // instead.
        if (failure != null)
            throw failure;
        return null;
    }
}
