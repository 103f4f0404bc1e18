/*
 * Builds index error messages by plain string joining. prefix and suffix carry all the wording and
 * punctuation, and no spaces are added between the parts.
 */
package commons.text;

/**
 * Messages for index errors of the editor text.
 */
public final class IndexMessages {

    private IndexMessages() {
    }

    /** prefix + index + suffix, e.g. "charAt: -1 < 0". */
    public static String withIndex(int index, String prefix, String suffix) {
        return prefix + index + suffix;
    }

    /** prefix + index + suffix + length, e.g. "charAt: 9 >= length 5". */
    public static String withIndexAndLength(int index, int length, String prefix, String suffix) {
        return prefix + index + suffix + length;
    }
}
