/*
 * Two-way mapping between enum names and numeric values; append overwrites either direction for a
 * repeated name or value.
 */
package com.dratenex.openapi.hex.template.attrs;

import androidx.collection.LongSparseArray;

import java.util.HashMap;

public final class EnumAttr {
    public final HashMap<String, Long> valueByName = new HashMap<>();
    public final LongSparseArray<String> nameByValue = new LongSparseArray<>();

    public void append(long value, String name) {
        valueByName.put(name, value);
        nameByValue.put(value, name);
    }

    public String numToString(long num) {
        return nameByValue.get(num);
    }

    /**
     * A null key yields 0 and an unknown name yields -1, so these results can't be told apart from
     * entries that hold those values.
     */
    public long stringToNum(String key) {
        if (key == null) {
            return 0;
        }
        final Long l = valueByName.get(key);
        if (l == null) {
            return -1;
        }
        return l;
    }
}
