/*
 * Decodes a string pool into a list of Java strings and encodes it back. The constructor reads the
 * offset table that follows the header and decodes each string as UTF-8 or UTF-16, according to
 * the flags. Styles are not decoded; only their offsets and byte area are copied. toBytes lays the
 * strings out again from the list, so appended or edited strings get fresh offsets, then appends
 * the style bytes unchanged. Style offsets are relative to that area, so they still hold.
 */
package arsc;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import resources.StringEncoding;

/**
 * A string pool chunk. strings may grow (new values are appended); styles are kept as read and
 * keep pointing at the first strings.
 */
public final class ScrollChangeListener extends DataBindingBase {
    public static final int FLAG_SORTED = 0x1;
    public static final int FLAG_UTF8 = 0x100;

    public final ArrayList strings = new ArrayList();
    public final StringEncoding encoding;
    public final int flags;
    public final int[] styleOffsets;
    public final byte[] styleData;

    public ScrollChangeListener(DataBindingBase parent, ByteBuffer chunk) {
        super(parent, chunk);
        int stringCount = chunk.getInt(8);
        int styleCount = chunk.getInt(12);
        this.flags = chunk.getInt(16);
        int stringsStart = chunk.getInt(20);
        int stylesStart = chunk.getInt(24);
        // Must be set before the loop below, because readString branches on it.
        this.encoding = (this.flags & FLAG_UTF8) != 0 ? StringEncoding.UTF8 : StringEncoding.UTF16;
        for (int i = 0; i < stringCount; i++) {
            // Table offsets are relative to stringsStart, not to the chunk start.
            int offset = stringsStart + chunk.getInt(this.headerSize + i * 4);
            this.strings.add(readString(chunk, offset));
        }
        this.styleOffsets = new int[styleCount];
        for (int i = 0; i < styleCount; i++) {
            this.styleOffsets[i] = chunk.getInt(this.headerSize + (stringCount + i) * 4);
        }
        if (styleCount > 0 && stylesStart > 0) {
            // Copies everything from stylesStart to the chunk end, so any trailing padding is
            // carried along.
            this.styleData = new byte[chunk.limit() - stylesStart];
            ByteBuffer copy = chunk.duplicate();
            ((Buffer) copy).position(stylesStart);
            copy.get(this.styleData);
        } else {
            this.styleData = new byte[0];
        }
    }

    public String readString(ByteBuffer chunk, int offset) {
        if (this.encoding == StringEncoding.UTF8) {
            // The first UTF-8 length counts characters and is skipped; only the byte length after
            // it is used. Each length is 1 byte, or 2 bytes when the high bit is set; for example,
            // 0x80 0xC8 means 200.
            int b = chunk.get(offset) & 0xff;
            offset += (b & 0x80) != 0 ? 2 : 1;
            int length = chunk.get(offset) & 0xff;
            if ((length & 0x80) != 0) {
                length = (length & 0x7f) << 8 | chunk.get(offset + 1) & 0xff;
                offset += 2;
            } else {
                offset++;
            }
            byte[] bytes = new byte[length];
            ByteBuffer copy = chunk.duplicate();
            ((Buffer) copy).position(offset);
            copy.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
        int length = chunk.getShort(offset) & 0xffff;
        offset += 2;
        // With the high bit set, the length is 31 bits spread over two units, high 15 bits first.
        if ((length & 0x8000) != 0) {
            length = (length & 0x7fff) << 16 | chunk.getShort(offset) & 0xffff;
            offset += 2;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = chunk.getChar(offset + i * 2);
        }
        return new String(chars);
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int count = this.strings.size();
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = data.size();
            String string = (String) this.strings.get(i);
            if (this.encoding == StringEncoding.UTF8) {
                byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
                // Writes the UTF-16 length, then the byte length, then the data and a zero byte.
                // readString stops by length and never reads that zero byte.
                writeLength8(data, string.length());
                writeLength8(data, bytes.length);
                data.write(bytes, 0, bytes.length);
                data.write(0);
            } else {
                int length = string.length();
                // Lengths above 0x7fff take two units. For example, 40000 gives 0x8000 then
                // 0x9C40, which readString turns back into 40000.
                if (length > 0x7fff) {
                    writeShort(data, length >>> 16 | 0x8000);
                }
                writeShort(data, length & (length > 0x7fff ? 0xffff : 0x7fff));
                for (int c = 0; c < length; c++) {
                    writeShort(data, string.charAt(c));
                }
                writeShort(data, 0);
            }
        }
        // Pads the string area to a multiple of 4 so that the style area and the following chunk
        // stay aligned.
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        // The header is always written as 28 bytes, followed by one offset per string and one per
        // style.
        int stringsStart = 28 + (count + this.styleOffsets.length) * 4;
        // A value of 0 marks that there is no style area.
        int stylesStart = this.styleOffsets.length == 0 ? 0 : stringsStart + data.size();
        int size = stringsStart + data.size() + this.styleData.length;
        ByteBuffer out = ByteBuffer.allocate(size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) STRING_POOL);
        out.putShort((short) 28);
        out.putInt(size);
        out.putInt(count);
        out.putInt(this.styleOffsets.length);
        // appended strings break any sort order
        out.putInt(this.flags & ~FLAG_SORTED);
        out.putInt(stringsStart);
        out.putInt(stylesStart);
        for (int offset : offsets) {
            out.putInt(offset);
        }
        for (int offset : this.styleOffsets) {
            out.putInt(offset);
        }
        out.put(data.toByteArray());
        out.put(this.styleData);
        return out.array();
    }

    public static void writeLength8(ByteArrayOutputStream out, int length) {
        // For example, 200 writes 0x80 then 0xC8.
        if (length > 0x7f) {
            out.write(length >> 8 & 0x7f | 0x80);
        }
        out.write(length & 0xff);
    }

    public static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write(value >> 8 & 0xff);
    }
}
