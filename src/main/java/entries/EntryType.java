/*
 * Maps each stored type byte to a constant; fromCode scans values() in order and rejects any byte
 * without a constant, such as 0x09.
 */
package entries;

/**
 * The data type of a resource value (Res_value.dataType); code is the byte stored in the table.
 */
public enum EntryType {
    NULL(0x00),
    REFERENCE(0x01),
    ATTRIBUTE(0x02),
    STRING(0x03),
    FLOAT(0x04),
    DIMENSION(0x05),
    FRACTION(0x06),
    DYNAMIC_REFERENCE(0x07),
    DYNAMIC_ATTRIBUTE(0x08),
    /**
     * The codes jump from 0x08 to 0x10; the integer types start here and the colors take 0x1c to
     * 0x1f.
     */
    INT_DEC(0x10),
    INT_HEX(0x11),
    INT_BOOLEAN(0x12),
    INT_COLOR_ARGB8(0x1c),
    INT_COLOR_RGB8(0x1d),
    INT_COLOR_ARGB4(0x1e),
    INT_COLOR_RGB4(0x1f);

    public final int code;

    EntryType(int code) {
        this.code = code;
    }

    public static EntryType fromCode(int code) {
        for (EntryType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // An unknown byte aborts the whole TypedEntry.read with this exception.
        throw new IllegalArgumentException("Unknown value type: " + code);
    }
}
