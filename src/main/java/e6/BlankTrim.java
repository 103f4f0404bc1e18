/*
 * Stateless checks; contentMatches builds on isBlank and walks both texts with separate indexes,
 * so blank runs of different lengths compare equal.
 */
package e6;

/**
 * Character tests used when a diff's changes are narrowed to their non-blank part.
 */
public final class BlankTrim {
    private BlankTrim() {
    }

    /**
     * Whether c is blank (whitespace or a line break).
     */
    public static boolean isBlank(char c) {
        return Character.isWhitespace(c);
    }

    /**
     * Whether index lies inside the text, so the character there may be trimmed.
     */
    public static boolean isTrimBoundary(DiffSide text, int index) {
        // False for negatives and for length() itself, so an empty text has no valid index.
        return index >= 0 && index < text.length();
    }

    /**
     * Whether the two texts match; with mode 1 blanks are ignored.
     */
    public static boolean contentMatches(CharSequence left, CharSequence right, int mode) {
        if (mode != 1) {
            // Any mode but 1 needs an exact character-for-character match.
            return left.toString().contentEquals(right);
        }
        int i = 0;
        int j = 0;
        // Each pass skips blanks on both sides, then compares one non-blank character from each.
        // E.g. "a b" and "ab": a matches a, the space is skipped, b matches b, both ends are
        // reached, and the result is true.
        while (true) {
            while (i < left.length() && isBlank(left.charAt(i))) i++;
            while (j < right.length() && isBlank(right.charAt(j))) j++;
            // Once either side runs out, the texts match only if the other has also run out;
            // trailing blanks have already been skipped.
            if (i == left.length() || j == right.length()) {
                return i == left.length() && j == right.length();
            }
            if (left.charAt(i++) != right.charAt(j++)) {
                return false;
            }
        }
    }
}
