package zip.util;

import androidx.appcompat.app.r0_2;

import app.files.ApkIcons;

import app.notify.Messages;

import apk.ApkException;

import com.dratenex.aterm.PathFilter;

import source.ChannelDataSource;

import storage2.ArchiveSelectionListener;

import aterm.terminal.MultiRoleHolder;

import messages.BindingErrorMessages;

import endrecord.EndRecord;

import zipentry.Buffer2;

import zipentry.EntryReader;

import search.DiffBlockSearch;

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
        int hi = size - 1;
        int lo = 0;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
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
        // The result is always negative on a miss. ~result gives the insertion point, e.g.
        // inserting 5 into {2, 4, 8} returns ~2 = -3.
        return ~lo;
    }

    /**
     * Returns central directory records keyed by name. Names absent from the archive are simply
     * missing from the map, and an empty names list still scans every record.
     */
    public static HashMap readEntries(ChannelDataSource ds, r0_2 cd, String... names) throws ApkException, IOException {
        HashSet nameSet = new HashSet();
        Collections.addAll(nameSet, names);
        HashMap map = new HashMap();
        long size = cd.b;
        // The region length is cast to int below, so anything above Integer.MAX_VALUE must be
        // rejected first.
        if (size > 2147483647L) {
            throw new ApkException(Messages.concat(size, "ZIP Central Directory too large: "));
        }
        long offset = cd.a;
        ByteBuffer buf = ds.readRegion((int) size, offset);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        int count = cd.c;
        for (int i = 0; i < count; i++) {
            // The start of the record is saved before parsing so the error can report the record's
            // file offset.
            int pos = buf.position();
            try {
                Buffer2 centralRecord = Buffer2.parse(buf);
                String name = centralRecord.name;
                // Removing from the set keeps only the first record with a given name, and lets
                // the scan stop early once every name is found.
                if (nameSet.remove(name)) {
                    map.put(name, centralRecord);
                    if (nameSet.isEmpty()) {
                        break;
                    }
                }
            } catch (Encoding e) {
                throw new ApkException("Malformed ZIP Central Directory record #" + (i + 1) + " at file offset " + (offset + pos), e);
            }
        }
        return map;
    }

    /**
     * 22 is the size of the ZIP End of Central Directory record when it has no comment, so smaller
     * sources cannot hold one.
     */
    public static r0_2 findEndOfCentralDirectory(ChannelDataSource ds) throws ApkException, IOException {
        EndRecord e;
        if (ds.size() < 22) {
            e = null;
        } else {
            e = DiffBlockSearch.find(ds, 0);
            if (e == null) {
                e = DiffBlockSearch.find(ds, 0xFFFF);
            }
        }
        if (e == null) {
            throw new ApkException("ZIP End of Central Directory record not found");
        }
        ByteBuffer bf = e.buffer;
        long offset = e.offset;
        bf.order(ByteOrder.LITTLE_ENDIAN);
        // Offset 16 of the record holds the central directory start. It is read as an unsigned
        // 32-bit value, and the mask stops sign extension.
        long j = 4294967295L & ((long) bf.getInt(bf.position() + 16));
        if (j > offset) {
            throw new ApkException(Messages.rangeMessage(j, "ZIP Central Directory start offset out of range: ", ". ZIP End of Central Directory offset: ").append(offset).toString());
        }
        // Offset 12 holds the directory length. For example, a start of 1000 and a length of 200
        // give an end of 1200, which must not pass the EOCD offset.
        long j2 = j + (4294967295L & ((long) bf.getInt(bf.position() + 12)));
        if (j2 > offset) {
            throw new ApkException(Messages.rangeMessage(j2, "ZIP Central Directory overlaps with End of Central Directory. CD end: ", ", EoCD start: ").append(offset).toString());
        }
        // Offset 10 holds the total record count as an unsigned 16-bit value.
        int count = bf.getShort(bf.position() + 10) & 0xFFFF;
        // The result holds a = directory start, b = directory length and c = record count.
        r0_2 ret = new r0_2();
        ret.a = j;
        ret.b = j2 - j;
        ret.c = count;
        return ret;
    }

    /**
     * Names not found in the archive are left out of the result rather than raising an error.
     */
    public static HashMap readFiles(ChannelDataSource ds, r0_2 cd, String... names) throws ApkException, IOException {
        HashMap r = new HashMap();
        HashMap entries = readEntries(ds, cd, names);
        ChannelDataSource subDs = ds.slice(cd.a);
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            try {
                // keeps the Encoding handler reachable for the compiler
                if (false) {
                    throw (Encoding) null;
                }
                r.put(entry.getKey(), ByteBuffer.wrap(EntryReader.readEntry(subDs, (Buffer2) entry.getValue(), subDs.size())));
            } catch (Encoding e) {
                throw new ApkException("Failed to read " + ((String) entry.getKey()), e);
            }
        }
        return r;
    }

    /**
     * If no writable file is returned, the entry is skipped. The RandomAccessFile stored under
     * that key is still removed and closed.
     */
    public static void extractEntries(ChannelDataSource ds, r0_2 cd, MultiRoleHolder multiRoleHolder, ArrayList arrayList) throws ApkException, IOException {
        String[] strArr = new String[arrayList.size()];
        arrayList.toArray(strArr);
        HashMap entries = readEntries(ds, cd, strArr);
        ChannelDataSource subDs = ds.slice(cd.a);
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            try {
                // keeps the Encoding handler reachable for the compiler
                if (false) {
                    throw (Encoding) null;
                }
                String key = (String) entry.getKey();
                ArchiveSelectionListener writeSink = multiRoleHolder.openWritableFile(key);
                if (writeSink != null) {
                    EntryReader.extractEntry(subDs, (Buffer2) entry.getValue(), subDs.size(), writeSink);
                }
                RandomAccessFile remove = (RandomAccessFile) ((HashMap) multiRoleHolder.first).remove(key);
                if (remove != null) {
                    remove.close();
                }
            } catch (Encoding e) {
                throw new ApkException("Failed to read " + ((String) entry.getKey()), e);
            }
        }
    }

    /**
     * Unlike readFiles, a missing name is an error here.
     */
    public static ByteBuffer readFile(ChannelDataSource ds, r0_2 cd, String name) throws ApkException, IOException {
        Buffer2 entry = (Buffer2) readEntries(ds, cd, name).get(name);
        if (entry == null) {
            throw new ApkException(BindingErrorMessages.join("Missing ", name));
        }
        ChannelDataSource subDs = ds.slice(cd.a);
        try {
            // keeps the Encoding handler reachable for the compiler
            if (false) {
                throw (Encoding) null;
            }
            return ByteBuffer.wrap(EntryReader.readEntry(subDs, entry, subDs.size()));
        } catch (Encoding e) {
            throw new ApkException(BindingErrorMessages.join("Failed to read ", name), e);
        }
    }

    // Rounds the capacity up so the backing array plus a 12-byte header fills a power of two.
    public static int idealIntArraySize(int i) {
        // For example, i = 10 gives 40 bytes, and the first fit is 64 - 12 = 52, so 13 is
        // returned. If no power up to 2^31 fits, i is returned unchanged.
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
     * index must lie in 0..size. The returned array may be a new one, so callers must keep the
     * return value.
     */
    public static int[] insertInt(int[] array, int size, int index, int value) {
        if (size + 1 <= array.length) {
            System.arraycopy(array, index, array, index + 1, size - index);
            array[index] = value;
            return array;
        }
        // Small arrays grow to idealIntArraySize(8) = 13 slots, and larger ones grow to roughly
        // double.
        int[] grown = new int[idealIntArraySize(size <= 4 ? 8 : size * 2)];
        System.arraycopy(array, 0, grown, 0, index);
        grown[index] = value;
        // This path runs only when the array is full, so array.length - index counts the live
        // elements after index.
        System.arraycopy(array, index, grown, index + 1, array.length - index);
        return grown;
    }

    /**
     * Scans every record. The LinkedHashSet drops duplicate names and keeps them in directory
     * order.
     */
    public static LinkedHashSet listNativeLibs(ChannelDataSource ds, r0_2 cd, PathFilter filter) throws ApkException, IOException {
        LinkedHashSet ret = new LinkedHashSet();
        long size = cd.b;
        if (size > 2147483647L) {
            throw new ApkException(Messages.concat(size, "ZIP Central Directory too large: "));
        }
        long offset = cd.a;
        ByteBuffer buf = ds.readRegion((int) size, offset);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        int count = cd.c;
        for (int i = 0; i < count; i++) {
            int pos = buf.position();
            try {
                boolean accept;
                String readName = Buffer2.readName(buf);
                switch (filter.kind) {
                    // Kind 3 accepts any .so name. Every other kind also requires "lib/" and a
                    // match against nativeLibPattern.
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
            } catch (Encoding e) {
                throw new ApkException("Malformed ZIP Central Directory record #" + (i + 1) + " at file offset " + (offset + pos), e);
            }
        }
        return ret;
    }
}
