package mao.commons.xdiff;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.Chunk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendelor.sci.Handles;

public class Diff {

    private static int[] diff0(byte[] a, byte[] b, long ctx) {
        return diffLines(lines(a, a.length, ctx), lines(b, b.length, ctx), ctx);
    }

    private static int[] diff01(long ptrA, int lenA, long ptrB, int lenB, long ctx) {
        return diff0(Arrays.copyOf(Handles.bytes(ptrA), lenA), Arrays.copyOf(Handles.bytes(ptrB), lenB), ctx);
    }

    // xdiff's flags the options set; the line diff itself runs in Java (java-diff-utils), on the
    // editor documents' snapshots behind the pointers.
    static final int XDF_IGNORE_WHITESPACE = 1 << 1;
    static final int XDF_IGNORE_WHITESPACE_CHANGE = 1 << 2;
    static final int XDF_IGNORE_WHITESPACE_AT_EOL = 1 << 3;
    static final int XDF_IGNORE_CR_AT_EOL = 1 << 4;
    static final int XDF_IGNORE_BLANK_LINES = 1 << 7;

    /**
     * The text's lines, each without its line feed, as the flags compare them: whitespace dropped,
     * runs of it made one space, or trailing whitespace or a trailing CR cut.
     */
    static List<String> lines(byte[] text, int length, long flags) {
        List<String> lines = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= length; i++) {
            if (i == length && start == length) {
                break;
            }
            if (i == length || text[i] == '\n') {
                String line = new String(text, start, i - start, StandardCharsets.UTF_8);
                if ((flags & XDF_IGNORE_WHITESPACE) != 0) {
                    line = line.replaceAll("\\s+", "");
                } else if ((flags & XDF_IGNORE_WHITESPACE_CHANGE) != 0) {
                    line = line.replaceAll("\\s+", " ").replaceAll(" $", "");
                } else if ((flags & XDF_IGNORE_WHITESPACE_AT_EOL) != 0) {
                    line = line.replaceAll("\\s+$", "");
                } else if ((flags & XDF_IGNORE_CR_AT_EOL) != 0 && line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                lines.add(line);
                start = i + 1;
            }
        }
        return lines;
    }

    /**
     * Four ints a change: its first line and the line after it on the left, then the same on the
     * right (0-based).
     */
    static int[] diffLines(List<String> a, List<String> b, long flags) {
        List<AbstractDelta<String>> deltas = DiffUtils.diff(a, b).getDeltas();
        int[] changes = new int[deltas.size() * 4];
        int n = 0;
        for (AbstractDelta<String> delta : deltas) {
            Chunk<String> source = delta.getSource();
            Chunk<String> target = delta.getTarget();
            if ((flags & XDF_IGNORE_BLANK_LINES) != 0 && blank(source.getLines()) && blank(target.getLines())) {
                continue;
            }
            changes[n++] = source.getPosition();
            changes[n++] = source.getPosition() + source.size();
            changes[n++] = target.getPosition();
            changes[n++] = target.getPosition() + target.size();
        }
        return Arrays.copyOf(changes, n);
    }

    static boolean blank(List<String> lines) {
        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The flag is passed through as the native context argument; the pointers must stay valid for
     * the length of the call.
     */
    public static int[] diff(long nativePtrA, int countA, long nativePtrB, int countB, long flag) {
        return diff01(nativePtrA, countA, nativePtrB, countB, flag);
    }
}
