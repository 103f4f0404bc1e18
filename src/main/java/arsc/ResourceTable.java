/*
 * Answers lookups against a parsed table without changing it. resolve finds the best entry for an
 * id through findEntry; while the value is a reference, it repeats with the referenced id.
 * resolveString and resolvePath then look up a string value as text in the table's global string
 * pool. findEntry scores every configuration of the id's type that holds the entry and is not
 * newer than the running platform. It scores by locale or by density, never both, and ignores
 * other qualifiers.
 */
package arsc;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import entries.EntryType;
import entries.TypedEntry;

/**
 * Read-only lookups in an APK's resources.arsc: the text of a string resource for a locale and
 * the file path of a drawable for a screen density. References are followed at most maxDepth
 * times.
 */
public final class ResourceTable {
    public final ArchiveObserver table;
    public final int maxDepth;

    public ResourceTable(ByteBuffer buffer, int maxDepth) {
        ByteBuffer data = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
        // Parsing starts at the buffer's current position. read advances only the slice, so the
        // caller's position is unchanged.
        this.table = (ArchiveObserver) DataBindingBase.read(data, null);
        this.maxDepth = maxDepth;
    }

    /**
     * The string that resId gives in the configuration closest to locale, or null.
     */
    public String resolveString(int resId, Locale locale) {
        TypedEntry value = resolve(resId, locale, 0);
        return value != null && value.type == EntryType.STRING ? (String) this.table.stringPool.strings.get(value.data) : null;
    }

    /**
     * The file path that resId gives in the configuration closest to density, or null.
     */
    public String resolvePath(int resId, int density) {
        TypedEntry value = resolve(resId, null, density);
        return value != null && value.type == EntryType.STRING ? (String) this.table.stringPool.strings.get(value.data) : null;
    }

    public TypedEntry resolve(int resId, Locale locale, int density) {
        // At most maxDepth + 1 lookups are made. A chain that still points further after that
        // yields null, which also ends reference loops.
        for (int depth = 0; depth <= this.maxDepth; depth++) {
            ResourceEntry entry = findEntry(resId, locale, density);
            if (entry == null || entry.value == null) {
                return null;
            }
            // Dynamic references are followed as plain ids, with no remapping of the package id.
            if (entry.value.type != EntryType.REFERENCE && entry.value.type != EntryType.DYNAMIC_REFERENCE) {
                return entry.value;
            }
            resId = entry.value.data;
        }
        return null;
    }

    public ResourceEntry findEntry(int resId, Locale locale, int density) {
        ResourceId id = ResourceId.fromInt(resId);
        DeferredObserver pkg = (DeferredObserver) this.table.packages.get(id.packageId);
        if (pkg == null) {
            // a shared library table uses package id 0 for its own resources
            if (this.table.packages.size() != 1) {
                return null;
            }
            // The fallback applies only when exactly one package exists.
            pkg = (DeferredObserver) this.table.packages.values().iterator().next();
        }
        ResourceEntry best = null;
        int bestScore = Integer.MIN_VALUE;
        for (Object item : pkg.getTypeChunks(id.typeId)) {
            TypeChunk chunk = (TypeChunk) item;
            ResourceEntry entry = chunk.getEntry(id.entryId);
            // A config with an sdk version above the device's is skipped; version 0 always passes.
            if (entry == null || chunk.config.u16(24) > Build.VERSION.SDK_INT) {
                continue;
            }
            int score = locale != null ? localeScore(chunk.config, locale) : densityScore(chunk.config, density);
            // Requiring strictly greater keeps the first of equal scores, and a MIN_VALUE score
            // can never win. So when only other-language configs hold the entry, the result is
            // null.
            if (score > bestScore) {
                best = entry;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Language and region match best, then language alone, then no language; another language
     * never matches.
     */
    public static int localeScore(ResourceConfig config, Locale locale) {
        String language = config.language();
        if (language.isEmpty()) {
            return 1;
        }
        if (!language.equals(locale.getLanguage())) {
            return Integer.MIN_VALUE;
        }
        String country = config.country();
        if (country.isEmpty()) {
            return 2;
        }
        return country.equals(locale.getCountry()) ? 3 : Integer.MIN_VALUE;
    }

    /**
     * anydpi first, then the exact density, then the nearest higher one, then the nearest lower;
     * with no density wanted (0) the highest wins.
     */
    public static int densityScore(ResourceConfig config, int density) {
        // Example with 320 wanted: 320 scores 100000, 480 scores 99840, 240 scores -80 and anydpi
        // scores MAX_VALUE.
        int have = config.density();
        if (have == 0xfffe) {
            return Integer.MAX_VALUE;
        }
        // nodpi and unset densities are scored as if they were 160.
        if (have == 0xffff || have == 0) {
            have = 160;
        }
        if (density == 0) {
            return have;
        }
        if (have >= density) {
            return 100000 - (have - density);
        }
        return have - density;
    }
}
