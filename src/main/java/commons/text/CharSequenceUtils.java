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

        if(buffer == null || buffer.length < length) {
            int size = length * 2;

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
        int length = end - start;
        char[] buffer = CharSequenceUtils.obtainCharBuffer(length);
        CharSequenceUtils.copyChars(charSequence, start, end, buffer);
        String str = new String(buffer, 0, length);
        // A buffer over 1000 chars is not put back, so one large copy does not stay cached.
        if (buffer.length > 1000) {
            return str;
        }
        synchronized (CharSequenceUtils.class) {
            cachedChars = buffer;
        }
        return str;
    }
    /**
     * Writes into destination starting at index 0, so destination must hold at least end - start
     * chars. String, StringBuffer and StringBuilder are matched by exact class. Other types fall
     * through to MutableSpans, GetChars, and finally a charAt loop.
     */
    public static void copyChars(CharSequence charSequence, int start, int end, char[] destination) {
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

        if(charSequence instanceof MutableSpans) {
            ((MutableSpans)charSequence).copyChars(destination, start, end);
            return;
        }

        if(charSequence instanceof GetChars) {
            ((GetChars)charSequence).getChars(start, end, destination, 0);
            return;
        }
        while (start < end) {
            destination[dstBegin] = charSequence.charAt(start);
            start++;
            dstBegin++;
        }
    }
}
