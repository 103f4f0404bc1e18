/*
 * Walks a compiled Android XML document one chunk at a time. The constructor checks the document
 * header and caps reading at its declared size. Each eventType() call quietly takes in string
 * pool, resource map and unknown chunks, and stops at the first element, text or namespace chunk.
 * Names and texts are string-pool indices, so a node read before any pool resolves to null. The
 * attribute accessors use offsets saved from the last start tag.
 */
package axml;

import android.util.TypedValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import arsc.DataBindingBase;
import arsc.ScrollChangeListener;

import manifest.ManifestException;

/**
 * Reads a compiled (binary) XML document node by node. eventType() moves to the next node and
 * returns END_DOCUMENT, START_TAG, END_TAG or TEXT; valueType is the kind of the current node and
 * stringValue its tag name or text. The getAttribute methods read the current start tag.
 */
public final class ManifestParser {
    public static final int END_DOCUMENT = 2;
    public static final int START_TAG = 3;
    public static final int END_TAG = 4;
    public static final int TEXT = 5;
    public static final int NAMESPACE = 6;

    /** value type of a reference into a shared library (not public in android.util.TypedValue) */
    public static final int TYPE_DYNAMIC_REFERENCE = 0x07;

    /**
     * Chunk type codes, read from the first 16-bit field of each chunk header; XML must open the
     * document.
     */
    public static final int XML = 0x0003;
    public static final int RESOURCE_MAP = 0x0180;
    public static final int START_NAMESPACE = 0x0100;
    public static final int END_NAMESPACE = 0x0101;
    public static final int START_ELEMENT = 0x0102;
    public static final int END_ELEMENT = 0x0103;
    public static final int CDATA = 0x0104;

    /**
     * Little-endian view whose index 0 is the document start, so every offset here is absolute.
     */
    public final ByteBuffer buffer;
    /**
     * Declared size clamped to the data, so a header claiming 5000 bytes over 4096 bytes of data
     * gives 4096.
     */
    public final int end;
    public ScrollChangeListener strings;
    public int[] resourceIds = new int[0];
    public int valueType;
    public String stringValue;
    /** absolute position of the attributes of the current start tag */
    public int attributeStart;
    public int attributeSize;
    public int attributeCount;

    public ManifestParser(ByteBuffer data) throws ManifestException {
        // slice() makes the caller's current position index 0, and the byte order is set because
        // the format is little-endian.
        this.buffer = data.slice().order(ByteOrder.LITTLE_ENDIAN);
        if (this.buffer.remaining() < 8 || (this.buffer.getShort(0) & 0xffff) != XML) {
            throw new ManifestException("Not a binary XML document");
        }
        int headerSize = this.buffer.getShort(2) & 0xffff;
        this.end = Math.min(this.buffer.getInt(4), this.buffer.limit());
        ((Buffer) this.buffer).position(headerSize);
    }

    /**
     * Each pass reads one 8-byte chunk header, moves past the whole chunk, then reads the body by
     * absolute offset.
     */
    public int eventType() throws ManifestException {
        this.attributeCount = 0;
        while (true) {
            int start = this.buffer.position();
            if (start + 8 > this.end) {
                this.valueType = END_DOCUMENT;
                this.stringValue = null;
                return END_DOCUMENT;
            }
            int type = this.buffer.getShort(start) & 0xffff;
            int headerSize = this.buffer.getShort(start + 2) & 0xffff;
            int size = this.buffer.getInt(start + 4);
            // A size under 8 would not move past its own header, and size 0 would loop forever.
            if (size < 8 || start + size > this.end) {
                throw new ManifestException("Bad chunk size " + size + " at " + start);
            }
            ((Buffer) this.buffer).position(start + size);
            try {
                switch (type) {
                    case DataBindingBase.STRING_POOL: {
                        // A duplicate lets the pool reader move freely; its order is set again
                        // since a duplicate starts big-endian.
                        ByteBuffer chunk = this.buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                        ((Buffer) chunk).position(start);
                        this.strings = (ScrollChangeListener) DataBindingBase.read(chunk, null);
                        continue;
                    }
                    case RESOURCE_MAP:
                        // One id per 4 bytes after the header; size 24 with header 8 gives 4 ids,
                        // and a trailing partial word is dropped.
                        this.resourceIds = new int[(size - headerSize) / 4];
                        for (int i = 0; i < this.resourceIds.length; i++) {
                            this.resourceIds[i] = this.buffer.getInt(start + headerSize + i * 4);
                        }
                        continue;
                    case START_ELEMENT: {
                        // ext is the element body: name index at +4, then attribute start, record
                        // size and count as 16-bit fields at +8, +10 and +12.
                        int ext = start + headerSize;
                        this.valueType = START_TAG;
                        this.stringValue = getString(this.buffer.getInt(ext + 4));
                        this.attributeStart = ext + (this.buffer.getShort(ext + 8) & 0xffff);
                        this.attributeSize = this.buffer.getShort(ext + 10) & 0xffff;
                        this.attributeCount = this.buffer.getShort(ext + 12) & 0xffff;
                        return START_TAG;
                    }
                    case END_ELEMENT:
                        this.valueType = END_TAG;
                        this.stringValue = getString(this.buffer.getInt(start + headerSize + 4));
                        return END_TAG;
                    case CDATA:
                        this.valueType = TEXT;
                        this.stringValue = getString(this.buffer.getInt(start + headerSize));
                        return TEXT;
                    case START_NAMESPACE:
                    case END_NAMESPACE:
                        this.valueType = NAMESPACE;
                        this.stringValue = null;
                        return NAMESPACE;
                    default:
                        continue;
                }
            } catch (RuntimeException e) {
                // Runtime failures such as an index past the buffer become a ManifestException
                // naming the chunk's offset.
                throw new ManifestException("Bad node at " + start, e);
            }
        }
    }

    public String getString(int index) {
        // Null for a negative index such as -1, before any pool, or past the pool's end.
        return index < 0 || this.strings == null || index >= this.strings.strings.size() ? null : (String) this.strings.strings.get(index);
    }

    public int getAttributeCount() {
        return this.attributeCount;
    }

    public int attribute(int index) {
        // Callers keep index below getAttributeCount(); with start 56, size 20 and index 2 the
        // record is at 96.
        return this.attributeStart + index * this.attributeSize;
    }

    /**
     * The attribute's name; "" when the name string was stripped.
     */
    public String getAttributeName(int index) {
        String name = getString(this.buffer.getInt(attribute(index) + 4));
        return name == null ? "" : name;
    }

    public TypedValue getAttributeValue(int index) {
        int at = attribute(index);
        TypedValue value = new TypedValue();
        // The type is the unsigned byte at +15 and the data the int at +16.
        value.type = this.buffer.get(at + 15) & 0xff;
        value.data = this.buffer.getInt(at + 16);
        return value;
    }

    public int getAttributeIntValue(int index) {
        return this.buffer.getInt(attribute(index) + 16);
    }

    /**
     * The raw string if the attribute kept one, else its value as text: "@" and the hex id for a
     * reference, "?" for an attribute, "true"/"false", "#aarrggbb" for a colour.
     */
    public String getAttributeStringValue(int index) {
        int at = attribute(index);
        // The raw string index at +8 wins whenever it resolves.
        String raw = getString(this.buffer.getInt(at + 8));
        if (raw != null) {
            return raw;
        }
        TypedValue value = getAttributeValue(index);
        switch (value.type) {
            case TypedValue.TYPE_STRING:
                return getString(value.data);
            case TypedValue.TYPE_REFERENCE:
            case TYPE_DYNAMIC_REFERENCE:
                return "@" + Integer.toHexString(value.data);
            case TypedValue.TYPE_ATTRIBUTE:
                return "?" + Integer.toHexString(value.data);
            case TypedValue.TYPE_INT_BOOLEAN:
                return value.data != 0 ? "true" : "false";
            case TypedValue.TYPE_INT_HEX:
                return "0x" + Integer.toHexString(value.data);
            case TypedValue.TYPE_FLOAT:
                return Float.toString(Float.intBitsToFloat(value.data));
            case TypedValue.TYPE_NULL:
                return null;
            default:
                if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    // Colour data prints as eight lower-case hex digits, e.g. 0xff00ff00 gives
                    // #ff00ff00; other types print as signed decimals, so data -1 gives -1.
                    return String.format("#%08x", value.data);
                }
                return Integer.toString(value.data);
        }
    }
}
