/*
 * Gives the text diff its word rules: a code point counts as a word character unless it is ASCII
 * whitespace or ASCII punctuation. Letters, digits, '_' and every non-ASCII code point therefore
 * join words.
 */
package slices;

import app.bytes.ByteSequence;

/**
 * Classifies the bytes and code points of a text for the text diff.
 */
public final class ByteClassifier {

    private ByteClassifier() {
    }

    /** ASCII whitespace. */
    public static boolean isSpace(int b) {
        return b == ' ' || b == '\t' || b == '\n' || b == '\r';
    }

    /** ASCII punctuation; '_' counts as a word character. */
    public static boolean isPunctuation(int cp) {
        if (cp == '_') {
            return false;
        }
        // The four ASCII runs ! to /, : to @, [ to ` and { to ~, minus the '_' excluded above.
        return cp >= 33 && cp <= 47 || cp >= 58 && cp <= 64 || cp >= 91 && cp <= 96 || cp >= 123 && cp <= 126;
    }

    /** Anything that is neither whitespace nor punctuation. */
    public static boolean isWordCodePoint(int cp) {
        return !isSpace(cp) && !isPunctuation(cp);
    }

    /**
     * The number of equal whitespace bytes both texts hold from start1 and start2 on, up to end1
     * and end2.
     */
    public static int measureSpan(ByteSequence text1, ByteSequence text2, int start1, int start2, int end1, int end2) {
        int count = 0;
        // Stops at either end, at the first differing byte or at the first non-whitespace byte; "
        // x" against "  y" from 0 gives 2.
        while (start1 + count < end1 && start2 + count < end2) {
            int b = text1.byteAt(start1 + count);
            if (b != text2.byteAt(start2 + count) || !isSpace(b)) {
                break;
            }
            count++;
        }
        return count;
    }
}
