package com.dratenex.openapi.hex.template.attrs;

import androidx.collection.LongSparseArray;

import java.util.HashMap;

/**
 * Maps flag names to bit masks and back.
 */
public final class MaskAttr {

    public final HashMap<String, Long> bitByName = new HashMap<>();

    public final LongSparseArray<String> nameByBit = new LongSparseArray<>();

    public void append(long bit, String name) {
        bitByName.put(name, bit);
        nameByBit.put(bit, name);
    }

    /**
     * Lists every flag whose bits are all set in mask, in LongSparseArray key order, separated by
     * single spaces; a 0 flag always matches.
     */
    public String maskToString(long mask) {
        final StringBuilder builder = new StringBuilder();
        final LongSparseArray<String> flagNames = this.nameByBit;
        for (int i = 0, size = flagNames.size(); i < size; i++) {
            final long key = flagNames.keyAt(i);
            if ((mask & key) == key) {
                builder.append(flagNames.valueAt(i)).append(' ');
            }
        }
        if (builder.length() == 0) {
            return "";
        }
        // Drops the trailing space from the last appended name.
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * ORs together the bits of space-separated names; unknown names are ignored and null gives 0.
     */
    public long stringToMask(String value) {
        long result = 0;
        if (value != null) {
            String[] bits = value.split(" ");
            if (bits != null) {
                for (String bit : bits) {
                    Long l = bitByName.get(bit);
                    if (l != null) {
                        result |= l;
                    }
                }
            }
        }
        return result;
    }
}
