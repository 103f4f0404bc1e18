/*
 * LinkedHashMap used as a set of loaded FileByteSource keys, capping how many keep their bytes in
 * memory.
 */
package app.dorvilin;

import app.actions.KindedDelegate;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap {
    public final KindedDelegate owner;

    public LruMap(KindedDelegate owner) {
        // The no-argument constructor keeps insertion order, so the eldest entry is the earliest
        // inserted and putting an existing key again does not move it.
        super();
        this.owner = owner;
    }

    // Once more than 50 sources are loaded, the eldest one drops its cached bytes.
    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        if (((LruMap) this.owner.target).size() <= 50) {
            return false;
        }
        FileByteSource fileByteSource = (FileByteSource) entry.getKey();
        if (fileByteSource.cache != null) {
            fileByteSource.cache = null;
        }
        // Returning true removes the entry, so the source is reinserted when it next loads.
        return true;
    }
}
