/*
 * Interns values into a growing list so that each distinct value, by equals and hashCode, gets one
 * dense index, with a map for the reverse lookup. Null maps to -1 and -1 maps back to null, and
 * the methods lock the pool while touching the list and map.
 */
package com.dratenex.openapi.hex.template;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;

public final class Pool<T> {

    public final ArrayList<T> values = new ArrayList<>();

    public final Object2IntOpenHashMap<T> indexByValue = new Object2IntOpenHashMap<>();

    public Pool() {
        indexByValue.defaultReturnValue(-1);
    }

    public void clear() {
        synchronized (this) {
            indexByValue.clear();
            values.clear();
        }
    }

    public T getConstWithIdx(int index) {
        if (index == -1) return null;
        synchronized (this) {
            return values.get(index);
        }
    }

    public int putConst(T value) {
        if (value == null) return -1;
        synchronized (this) {
            int index = indexByValue.getInt(value);
            if (index == -1) {
                index = values.size();
                values.add(value);
                indexByValue.put(value, index);
            }
            return index;
        }
    }

}
