/*
 * Turns a file on disk into a ZipWriteEntry in one pass. The file is streamed once, updating a
 * CRC-32 and a byte count and, when compressing, feeding a raw deflater that writes a scratch
 * file. The entry then points at whichever file holds the bytes to store, with sizes, method and
 * an MS-DOS timestamp ready for ZipOutputWriter.write.
 */
package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Makes the write entry for a file: level 0 stores it as it is, any other level (-1 being the
 * default) deflates it into a scratch file in the given folder first.
 */
public final class ZipEntryFactory {

    private ZipEntryFactory() {
    }

    public static ZipWriteEntry create(File file, File scratchDir, String name, int level, int bufferSize) throws IOException {
        ZipWriteEntry entry = new ZipWriteEntry(name);
        byte[] buffer = new byte[bufferSize];
        CRC32 crc = new CRC32();
        long size = 0;
        File stored = file;
        OutputStream deflated = null;
        if (level != 0) {
            stored = File.createTempFile("entry", ".deflate", scratchDir);
            // nowrap true writes raw deflate data with no zlib header or trailer, the form zip
            // method 8 stores.
            deflated = new DeflaterOutputStream(new FileOutputStream(stored), new Deflater(level, true), bufferSize);
        }
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                crc.update(buffer, 0, read);
                size += read;
                if (deflated != null) {
                    deflated.write(buffer, 0, read);
                }
            }
        } finally {
            if (deflated != null) {
                deflated.close();
            }
        }
        // Method 8 is deflate and 0 is stored, matching whether a scratch file was written.
        entry.method = level != 0 ? 8 : 0;
        entry.file = stored;
        entry.checksum = crc.getValue();
        entry.size = size;
        // Read after the deflater stream is closed, so its final bytes are counted.
        entry.storedSize = stored.length();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(file.lastModified());
        // Seconds are halved to fit the DOS field's 5 bits; for example, 14:37:59 packs as 14<<11
        // | 37<<5 | 29.
        entry.dosTime = time.get(Calendar.HOUR_OF_DAY) << 11 | time.get(Calendar.MINUTE) << 5 | time.get(Calendar.SECOND) >> 1;
        // Years before 1980 clamp to 0, and the zero-based MONTH gets 1 added; for example, year
        // offset 41, month index 2 and day 2 pack as 41<<9 | 3<<5 | 2.
        entry.dosDate = Math.max(0, time.get(Calendar.YEAR) - 1980) << 9 | (time.get(Calendar.MONTH) + 1) << 5 | time.get(Calendar.DAY_OF_MONTH);
        return entry;
    }
}
