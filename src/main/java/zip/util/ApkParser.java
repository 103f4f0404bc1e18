/*
 * Reads ZIP structures of an APK through an apksig DataSource. findEndOfCentralDirectory locates
 * and checks the End of Central Directory and builds the ZipSections that every other reader
 * takes. readEntries scans the central directory for requested names. readFile, readFiles and
 * extractEntries use those records to inflate entry data from the part of the source before the
 * directory, and listNativeLibs filters all names. Small helpers for sorted int arrays sit
 * alongside.
 */
package zip.util;

import com.android.apksig.zip.ZipSections;

import app.files.ApkIcons;

import app.notify.Messages;

import apk.ApkException;

import com.dratenex.aterm.PathFilter;

import com.android.apksig.util.DataSource;

import storage2.ArchiveSelectionListener;

import aterm.terminal.MultiRoleHolder;

import com.android.apksig.zip.ZipFormatException;

import com.android.apksig.internal.util.Pair;

import com.android.apksig.internal.zip.CentralDirectoryRecord;

import com.android.apksig.internal.zip.LocalFileRecord;

import com.android.apksig.internal.zip.ZipUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class ApkParser {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    // Returns the index of value, or the bitwise complement of its insertion point.
    public static int binarySearch(int[] array, int size, int value) {
        // Searches only the first size slots, which must be sorted ascending. For {2,5,9} and
        // value 6: mid 1 gives 5<6 so lo=2, then mid 2 gives 9>6 so hi=1, and the result is ~2 =
        // -3.
        int hi = size - 1;
        int lo = 0;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint right even if lo+hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return ~lo;
    }

    /**
     * Returns a map from each requested name that was found to its CentralDirectoryRecord. Names
     * absent from the archive simply get no key.
     */
    public static HashMap readEntries(DataSource ds, ZipSections cd, String... names) throws ApkException, IOException {
        HashSet nameSet = new HashSet();
        Collections.addAll(nameSet, names);
        HashMap map = new HashMap();
        long size = cd.getZipCentralDirectorySizeBytes();
        // The whole directory is read as one ByteBuffer, so its length must fit in an int.
        if (size > 2147483647L) {
            throw new ApkException(Messages.concat(size, "ZIP Central Directory too large: "));
        }
        long offset = cd.getZipCentralDirectoryOffset();
        ByteBuffer buf = ds.getByteBuffer(offset, (int) size);
        // ZIP fields are little-endian.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        int count = cd.getZipCentralDirectoryRecordCount();
        for (int i = 0; i < count; i++) {
            // The record's start is kept so an error can report its absolute file offset.
            int pos = buf.position();
            try {
                CentralDirectoryRecord centralRecord = CentralDirectoryRecord.getRecord(buf);
                String name = centralRecord.getName();
                // Removing the name means a later duplicate entry is ignored, and the scan can
                // stop once all names are found.
                if (nameSet.remove(name)) {
                    map.put(name, centralRecord);
                    if (nameSet.isEmpty()) {
                        break;
                    }
                }
            } catch (ZipFormatException e) {
                throw new ApkException("Malformed ZIP Central Directory record #" + (i + 1) + " at file offset " + (offset + pos), e);
            }
        }
        return map;
    }

    public static ZipSections findEndOfCentralDirectory(DataSource ds) throws ApkException, IOException {
        // The record is looked for without a comment first, then with the longest one.
        Pair<ByteBuffer, Long> e = ZipUtils.findZipEndOfCentralDirectoryRecord(ds);
        if (e == null) {
            throw new ApkException("ZIP End of Central Directory record not found");
        }
        ByteBuffer bf = e.getFirst();
        long offset = e.getSecond();
        bf.order(ByteOrder.LITTLE_ENDIAN);
        // Offset 16 of the EoCD record holds the 32-bit central directory offset, read as unsigned
        // by masking.
        long j = 4294967295L & ((long) bf.getInt(bf.position() + 16));
        // The directory must start no later than the EoCD record.
        if (j > offset) {
            throw new ApkException(Messages.rangeMessage(j, "ZIP Central Directory start offset out of range: ", ". ZIP End of Central Directory offset: ").append(offset).toString());
        }
        // Offset 12 holds the directory size, and start plus size must not pass the EoCD start.
        // For example, start 1000 and size 200 with EoCD at 1150 fails, since 1200 > 1150.
        long j2 = j + (4294967295L & ((long) bf.getInt(bf.position() + 12)));
        if (j2 > offset) {
            throw new ApkException(Messages.rangeMessage(j2, "ZIP Central Directory overlaps with End of Central Directory. CD end: ", ", EoCD start: ").append(offset).toString());
        }
        // Offset 10 holds the total record count as an unsigned 16-bit value.
        int count = bf.getShort(bf.position() + 10) & 0xFFFF;
        // The result holds the directory start, the directory length and the record count.
        return new ZipSections(j, j2 - j, count, offset, bf);
    }

    /**
     * Inflates each requested entry that exists into a ByteBuffer keyed by name. Missing names are
     * skipped rather than reported.
     */
    public static HashMap readFiles(DataSource ds, ZipSections cd, String... names) throws ApkException, IOException {
        HashMap r = new HashMap();
        HashMap entries = readEntries(ds, cd, names);
        // Local file records lie before the central directory, so data reads are confined to that
        // slice.
        DataSource subDs = ds.slice(0, cd.getZipCentralDirectoryOffset());
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            try {
                r.put(entry.getKey(), ByteBuffer.wrap(LocalFileRecord.getUncompressedData(subDs, (CentralDirectoryRecord) entry.getValue(), subDs.size())));
            } catch (ZipFormatException e) {
                throw new ApkException("Failed to read " + ((String) entry.getKey()), e);
            }
        }
        return r;
    }

    /**
     * Streams each listed entry that exists into the writable file the holder opens for its name.
     * Afterwards it closes and drops any RandomAccessFile the holder's first map kept under that
     * name.
     */
    public static void extractEntries(DataSource ds, ZipSections cd, MultiRoleHolder multiRoleHolder, ArrayList arrayList) throws ApkException, IOException {
        String[] strArr = new String[arrayList.size()];
        arrayList.toArray(strArr);
        HashMap entries = readEntries(ds, cd, strArr);
        DataSource subDs = ds.slice(0, cd.getZipCentralDirectoryOffset());
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            try {
                String key = (String) entry.getKey();
                ArchiveSelectionListener writeSink = multiRoleHolder.openWritableFile(key);
                // When the holder gives no sink, the entry is not written, but its stored file is
                // still closed below.
                if (writeSink != null) {
                    LocalFileRecord.outputUncompressedData(subDs, (CentralDirectoryRecord) entry.getValue(), subDs.size(), sinkOf(writeSink));
                }
                RandomAccessFile remove = (RandomAccessFile) ((HashMap) multiRoleHolder.first).remove(key);
                if (remove != null) {
                    remove.close();
                }
            } catch (ZipFormatException e) {
                throw new ApkException("Failed to read " + ((String) entry.getKey()), e);
            }
        }
    }

    /**
     * Unlike readFiles, a name missing from the archive throws ApkException here.
     */
    public static ByteBuffer readFile(DataSource ds, ZipSections cd, String name) throws ApkException, IOException {
        CentralDirectoryRecord entry = (CentralDirectoryRecord) readEntries(ds, cd, name).get(name);
        if (entry == null) {
            throw new ApkException(Messages.concat("Missing ", name));
        }
        DataSource subDs = ds.slice(0, cd.getZipCentralDirectoryOffset());
        try {
            return ByteBuffer.wrap(LocalFileRecord.getUncompressedData(subDs, entry, subDs.size()));
        } catch (ZipFormatException e) {
            throw new ApkException(Messages.concat("Failed to read ", name), e);
        }
    }

    // Rounds the capacity up so the backing array plus a 12-byte header fills a power of two.
    public static int idealIntArraySize(int i) {
        // For i=10, the 40 bytes first fit in 64-12=52, giving 13 ints. If no size up to 2^31
        // fits, the plain byte count divided by four is returned.
        int needed = i * 4;
        for (int i2 = 4; i2 < 32; i2++) {
            int i3 = (1 << i2) - 12;
            if (needed <= i3) {
                needed = i3;
                break;
            }
        }
        return needed / 4;
    }

    /**
     * Inserts value at index, which must lie in 0..size, and shifts later elements right. The same
     * array comes back if it has room; otherwise a larger copy comes back, and the caller must
     * keep it.
     */
    public static int[] insertInt(int[] array, int size, int index, int value) {
        if (size + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, size - index);
            array[index] = value;
            return array;
        }
        // Grows to 8 slots or double the size, rounded by idealIntArraySize. For example, size 4
        // grows to idealIntArraySize(8) = 13 slots.
        int[] grown = new int[idealIntArraySize(size <= 4 ? 8 : size * 2)];
        System.arraycopy(array, 0, grown, 0, index);
        grown[index] = value;
        System.arraycopy(array, index, grown, index + 1, array.length - index);
        return grown;
    }

    /**
     * Scans every central directory record and collects the names the filter accepts, in directory
     * order and without duplicates.
     */
    public static LinkedHashSet listNativeLibs(DataSource ds, ZipSections cd, PathFilter filter) throws ApkException, IOException {
        LinkedHashSet ret = new LinkedHashSet();
        long size = cd.getZipCentralDirectorySizeBytes();
        if (size > 2147483647L) {
            throw new ApkException(Messages.concat(size, "ZIP Central Directory too large: "));
        }
        long offset = cd.getZipCentralDirectoryOffset();
        ByteBuffer buf = ds.getByteBuffer(offset, (int) size);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        int count = cd.getZipCentralDirectoryRecordCount();
        for (int i = 0; i < count; i++) {
            int pos = buf.position();
            try {
                boolean accept;
                String readName = CentralDirectoryRecord.getRecord(buf).getName();
                // Filter kind 3 accepts any name ending in .so. Other kinds need "lib/" in the
                // name and a full match of the app's native library pattern.
                switch (filter.kind) {
                    case 3:
                        accept = readName.endsWith(".so");
                        break;
                    default:
                        accept = readName.contains("lib/") && ApkIcons.nativeLibPattern.matcher(readName).matches();
                        break;
                }
                if (accept) {
                    ret.add(readName);
                }
            } catch (ZipFormatException e) {
                throw new ApkException("Malformed ZIP Central Directory record #" + (i + 1) + " at file offset " + (offset + pos), e);
            }
        }
        return ret;
    }

    /** Hands the entry's bytes on to the app's sink. */
    private static com.android.apksig.util.DataSink sinkOf(final DataSink sink) {
        // Both array slices and buffers pass straight through to the app's sink, so
        // outputUncompressedData can stream into it.
        return new com.android.apksig.util.DataSink() {
            @Override
            public void consume(byte[] buf, int offset, int length) throws IOException {
                sink.writeBytes(buf, offset, length);
            }

            @Override
            public void consume(ByteBuffer buf) throws IOException {
                sink.writeBuffer(buf);
            }
        };
    }
}
