/*
 * Scans the blocks front to back and returns the first whose range on the chosen side holds the
 * line, so where ranges overlap the earliest block wins.
 */
package diffutil;

import app.diff.DiffChange;

/**
 * Finds the diff block at a line of either side. Blocks come in line order; a block covers its
 * start line and the lines it changes on that side (the start line alone when it changes none).
 */
public final class DiffBlockSearch {

    private DiffBlockSearch() {
    }

    /**
     * The block at line of the left text, or null.
     */
    public static DiffChange findLeft(DiffChange[] changes, int line) {
        for (DiffChange change : changes) {
            // This range starts at inserted and spans deleted minus inserted lines.
            if (covers(change.inserted, change.deleted - change.inserted, line)) {
                return change;
            }
        }
        return null;
    }

    /**
     * The block at line of the right text, or null.
     */
    public static DiffChange findRight(DiffChange[] changes, int line) {
        for (DiffChange change : changes) {
            if (covers(change.line0, change.line1 - change.line0, line)) {
                return change;
            }
        }
        return null;
    }

    private static boolean covers(int start, int count, int line) {
        // The start line always matches, even when count is 0 or negative; other lines must fall
        // strictly between start and start + count. E.g. start 5 and count 3 cover 5, 6 and 7;
        // count 0 covers only 5.
        return line == start || (line > start && line < start + count);
    }
}
