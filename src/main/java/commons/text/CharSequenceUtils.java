/*
 * Two concerns share this holder. For text copying, subSequenceToString slices the JDK string
 * types directly and copies any other CharSequence through copyChars into an array borrowed from
 * obtainCharBuffer. A small array is put back afterwards so the next copy can reuse it. For the
 * bottom bar, getBottomBarScript reads the user's Lua script, and parseShortcuts runs it and turns
 * each table entry it returns into a Shortcut.
 */
package commons.text;

import android.text.GetChars;

/**
 * Char buffer reuse and substring helpers for the editor text (like TextUtils.obtain and
 * TextUtils.substring).
 */
public final class CharSequenceUtils {

    private CharSequenceUtils() {
    }

    /**
     * Single reusable buffer. It is swapped in and out only under the CharSequenceUtils.class lock, and it
     * is null while a caller holds it.
     */
    public static char[] cachedChars;

    /**
     * Takes the shared buffer under the class lock and leaves null behind, so a concurrent caller
     * allocates its own array instead of sharing one. A new buffer doubles length, rounds up to
     * the smallest 2^k - 12 for k from 4 to 31, then halves again. Example: length 100 gives 200,
     * rounded to 244, so 122 chars.
     */
    public static char[] obtainCharBuffer(int length) {
        char[] buffer;
        synchronized(CharSequenceUtils.class) {
            buffer = cachedChars;
            cachedChars = null;
        }

        // A cached array shorter than the request is dropped, not kept. A long enough one is
        // returned whatever its extra length, so callers must keep track of their own length.
        if(buffer == null || buffer.length < length) {
            int size = length * 2;

            // Example: length 10 doubles to 20, which equals 2^5 - 12, so the array holds 10
            // chars. Length 0 takes the first candidate, 2^4 - 12 = 4, so the array holds 2 chars.
            for(int shift = 4; shift < 32; shift++) {
                int candidate = (1 << shift) - 12;
                if(size <= candidate) {
                    size = candidate;
                    break;
                }
            }

            buffer = new char[size / 2];
        }

        return buffer;
    }
    /**
     * String, StringBuilder and StringBuffer are sliced directly. Any other CharSequence is copied
     * into the shared buffer, which may be longer than the slice, so only its first length chars
     * are used.
     */
    public static String subSequenceToString(int start, int end, CharSequence charSequence) {
        if (charSequence instanceof String) {
            return ((String) charSequence).substring(start, end);
        }
        if (charSequence instanceof StringBuilder) {
            return ((StringBuilder) charSequence).substring(start, end);
        }
        if (charSequence instanceof StringBuffer) {
            return ((StringBuffer) charSequence).substring(start, end);
        }
        // If copyChars throws, the borrowed array is never returned, and cachedChars stays null
        // until a later call puts an array back.
        int length = end - start;
        char[] buffer = CharSequenceUtils.obtainCharBuffer(length);
        CharSequenceUtils.copyChars(charSequence, start, end, buffer);
        // new String copies the chars, so the array can be handed back and overwritten without
        // changing text.
        String text = new String(buffer, 0, length);
        // A buffer over 1000 chars is not put back, so one large copy does not stay cached.
        if (buffer.length > 1000) {
            return text;
        }
        synchronized (CharSequenceUtils.class) {
            cachedChars = buffer;
        }
        return text;
    }
    /**
     * Writes into destination starting at index 0, so destination must hold at least end - start
     * chars. String, StringBuffer and StringBuilder are matched by exact class. Other types fall
     * through to MutableSpans, GetChars, and finally a charAt loop.
     */
    public static void copyChars(CharSequence charSequence, int start, int end, char[] destination) {
        // String, StringBuffer and StringBuilder are final classes, so the exact class test
        // matches every instance of them.
        Class<?> type = charSequence.getClass();
        int dstBegin = 0;
        if(type == String.class) {
            ((String)charSequence).getChars(start, end, destination, 0);
            return;
        }

        if(type == StringBuffer.class) {
            ((StringBuffer)charSequence).getChars(start, end, destination, 0);
            return;
        }

        if(type == StringBuilder.class) {
            ((StringBuilder)charSequence).getChars(start, end, destination, 0);
            return;
        }

        // MutableSpans.copyChars takes the destination first and start, end after, unlike the
        // getChars order.
        if(charSequence instanceof MutableSpans) {
            ((MutableSpans)charSequence).copyChars(destination, start, end);
            return;
        }

        if(charSequence instanceof GetChars) {
            ((GetChars)charSequence).getChars(start, end, destination, 0);
            return;
        }
        // Fallback with one charAt call per char. start is advanced in place, and nothing is
        // copied when start >= end.
        while (start < end) {
            destination[dstBegin] = charSequence.charAt(start);
            start++;
            dstBegin++;
        }
    }

    // ---- the editor's bottom bar, described by a Lua script

    /** The user's bottom-bar script (files/nmm/bottombar.lua), or "" when there is none. */
    public static String getBottomBarScript() throws java.io.IOException {
        java.io.File file = new java.io.File(com.dratenex.base.BaseApp.instance.getFilesDir(), "nmm/bottombar.lua");
        // isFile is false both for a missing path and for a directory; either way the script is
        // empty.
        if (!file.isFile()) {
            return "";
        }
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Runs a bottom-bar script, which returns a list of entries such as
     * {label = "Tab", type = "key", key = 61, char = "\t"} or {label = "(", type = "text",
     * action = "("}. Entries of an unknown type are skipped. char may be a string (its first
     * character) or a number.
     */
    public static java.util.ArrayList parseShortcuts(String code) throws Exception {
        java.util.ArrayList shortcuts = new java.util.ArrayList();
        // try-with-resources closes the Lua state on every exit, including the early return for a
        // result that is not a table.
        try (mao.commons.jlua.LuaState l = mao.commons.jlua.LuaAndroid.newState(com.dratenex.base.BaseApp.instance.getFileCache())) {
            l.loadBuffer(code, "bottombar");
            l.call(0, 1);
            if (!l.isTable(-1)) {
                return shortcuts;
            }
            // pushNil starts the walk over the table. Each step leaves a key and its value on the
            // stack, and pop(1) in the update drops the value, so the key stays for the next step.
            for (l.pushNil(); l.next(); l.pop(1)) {
                if (!l.isTable(-1)) {
                    continue;
                }
                // Each getField pushes one value, and each is popped right after it is read, so
                // index -1 is the entry table again before the next field.
                l.getField("type");
                // A type string not found in byName gives null, and the entry is skipped before
                // any other field is read.
                app.shortcut.ItemType type = (app.shortcut.ItemType) app.shortcut.ItemType.byName.get(l.toLString(-1));
                l.pop(1);
                if (type == null) {
                    continue;
                }
                l.getField("label");
                String label = l.isNil(-1) ? "" : l.toLString(-1);
                l.pop(1);
                l.getField("action");
                String action = l.isNil(-1) ? "" : l.toLString(-1);
                l.pop(1);
                l.getField("key");
                int keyCode = l.isNil(-1) ? 0 : l.toInteger(-1);
                l.pop(1);
                l.getField("char");
                int charCode = 0;
                // An integer char is used as given. A string gives its first code point, so a tab
                // character gives 9 and an empty string 0. A value of any other type leaves 0.
                if (l.isInteger(-1)) {
                    charCode = l.toInteger(-1);
                } else if (l.isString(-1)) {
                    String chars = l.toLString(-1);
                    charCode = chars.isEmpty() ? 0 : chars.codePointAt(0);
                }
                l.pop(1);
                shortcuts.add(new app.shortcut.Shortcut(label, type, action, keyCode, charCode));
            }
        }
        return shortcuts;
    }
}
