/*
 * Describes one stored text entry, either built around a Document or read from a DataFileReader
 * record. A record holds index, length, offset, flags, title and summary, then tagged optional
 * fields ended by a zero tag, a header byte block and a body. The body's bytes stay in the file
 * and are exposed as a FileSegmentStream, inflated when the storage tag asks for it. Afterwards
 * the file channel is moved past the body, where the next record can start.
 */
package app.editor.ui;

import com.dratenex.protect.NativeUtil;

import app.io.DataFileReader;
import app.rootfs.AppCallbacks;

import commons.text.Document;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;

public final class TextEntry {
    public final Document document;
    public final boolean compressed;
    public final long size;

    public final String title;
    public final String summary;
    public final String type;
    public final Map extras;

    public AppCallbacks decoder;
    public byte[] header;

    public int index;
    public int length;
    public int offset;
    public int flags;
    public InputStream stream;

    static {
        NativeUtil.classesInit0(116);
    }

    public TextEntry(Document document, int index, int length, int offset, int flags, long size, String title, String summary, String type, Map extras) {
        this.document = document;
        this.index = index;
        this.length = length;
        this.offset = offset;
        this.flags = flags;
        this.size = size;
        // Null title, summary and type become empty strings, so readers never see null in them.
        this.title = title != null ? title : "";
        this.summary = summary != null ? summary : "";
        this.type = type != null ? type : "";
        this.extras = extras;
        // In this form, compressed comes from the document's read-only flag; a null document gives
        // false.
        this.compressed = document != null && document.isReadOnly();
    }

    public TextEntry(DataFileReader stream) throws IOException {
        this.document = null;

        this.index = stream.data.readInt();
        this.length = stream.data.readInt();
        this.offset = stream.data.readInt();
        this.flags = stream.data.readInt();
        this.title = stream.data.readUTF();
        this.summary = stream.data.readUTF();

        boolean isCompressed = false;
        long size = 0;
        // Defaults used when a tag is absent: not compressed, size 0, type "text", no extras and
        // storage form 0.
        String type = "text";
        Map extras = new HashMap();
        int nst = 0;

        // tagged optional fields, terminated by a zero tag
        for (int id; (id = stream.data.readUnsignedByte()) != 0; ) {
            // Each known tag is followed by its value: 1 a boolean, 2 a long, 3 a UTF string, 4 an
            // unsigned byte giving the body's storage form, and 5 a key and value pair in which a
            // repeated key replaces the earlier one. A tag outside 1 to 5 reads nothing more.
            switch (id) {
                default:
                    break;
                case 1:
                    isCompressed = stream.data.readBoolean();
                    break;
                case 2:
                    size = stream.data.readLong();
                    break;
                case 3:
                    type = stream.data.readUTF();
                    break;
                case 4:
                    nst = stream.data.readUnsignedByte();
                    break;
                case 5:
                    extras.put(stream.data.readUTF(), stream.data.readUTF());
                    break;
            }
        }

        this.compressed = isCompressed;
        this.size = size;
        this.type = type;
        this.extras = extras;

        // A header size of zero or less leaves header null; otherwise exactly that many bytes are
        // read.
        int hd_sz = stream.data.readInt();
        if (hd_sz > 0) {
            this.header = new byte[hd_sz];
            stream.readFully(this.header);
        }

        int st_sz = stream.data.readInt();
        if (st_sz > 0) {
            FileChannel channel = stream.randomAccess.getChannel();
            // offset is the channel's position after the body size has been read.
            long offset = channel.position();
            // Storage form 1 skips 4 bytes and inflates the next st_sz bytes. For example, offset
            // 100 and st_sz 50 read bytes 104 to 153 and leave the channel at 154.
            if (nst == 1) {
                // A decoder is created for this storage form if none is set yet.
                synchronized (this) {
                    if (this.decoder == null) {
                        this.decoder = new AppCallbacks();
                    }
                }
                InputStream inStream = new FileSegmentStream(stream.file, offset + 4, st_sz);
                switch (nst) {
                    // Case 1 falls through to default, so the inflater wraps the segment before
                    // the shared assignment and return.
                    case 1:
                        inStream = new InflaterInputStream(inStream);
                    default:
                        this.stream = inStream;
                        channel.position(offset + 4 + st_sz);
                        return;
                }
            }
            // Any other storage form reads st_sz raw bytes from offset. For example, offset 100
            // and st_sz 50 read bytes 100 to 149 and move the channel to 150.
            this.stream = new FileSegmentStream(stream.file, offset, st_sz);
            channel.position(offset + st_sz);
        } else {
            // A body size of zero or less leaves the entry with no stream.
            this.stream = null;
        }
    }

    @Override
    public final native String toString();
}
