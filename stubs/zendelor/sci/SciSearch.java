/*
 * Only MATCHCASE, WHOLEWORD, WORDSTART and REGEXP are read, so flags such as SCFIND_POSIX and
 * SCFIND_CXX11REGEX have no effect and patterns always follow java.util.regex syntax, whereas
 * Scintilla's own engine marks groups with \( and \) unless SCFIND_POSIX is set.
 */
package zendelor.sci;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stands in for Scintilla's Document::FindText and its regular expression engine (the native
 * Scintilla library) using java.util.regex. Flags are Scintilla's SCFIND_* values; positions are
 * UTF-8 byte positions of the document.
 */
public final class SciSearch {

    public static final int MATCHCASE = 4, WHOLEWORD = 2, WORDSTART = 0x100000, REGEXP = 0x200000;

    /**
     * Held statically, so the groups come from the last successful find on any document, whereas
     * Scintilla keeps its regular expression search state per document.
     */
    private static String[] lastGroups;

    private SciSearch() {
    }

    static Pattern compile(String pattern, int flags) {
        // A regular expression here searches the whole range as one string and can match across
        // line ends (for example \s matching a newline), whereas Scintilla's built-in engine
        // matches within a single line.
        int f = Pattern.MULTILINE;
        if ((flags & MATCHCASE) == 0) {
            f |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        if ((flags & REGEXP) == 0) {
            f |= Pattern.LITERAL;
        }
        try {
            return Pattern.compile(pattern, f);
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    /** Byte offsets (relative to the range start) of each char index of text. */
    static int[] byteOffsets(String text) {
        int n = text.length();
        int[] offsets = new int[n + 1];
        int b = 0;
        for (int i = 0; i < n; i++) {
            offsets[i] = b;
            char c = text.charAt(i);
            if (c < 0x80) {
                b += 1;
            } else if (c < 0x800) {
                b += 2;
            } else if (Character.isHighSurrogate(c) && i + 1 < n && Character.isLowSurrogate(text.charAt(i + 1))) {
                offsets[i + 1] = b;
                b += 4;
                i++;
            } else {
                b += 3;
            }
        }
        offsets[n] = b;
        return offsets;
    }

    static boolean accept(SciDocument doc, int start, int end, int flags) {
        if ((flags & WHOLEWORD) != 0) {
            if (doc.isWordChar(start - 1) && doc.isWordChar(start)) {
                return false;
            }
            if (doc.isWordChar(end - 1) && doc.isWordChar(end)) {
                return false;
            }
        }
        if ((flags & WORDSTART) != 0) {
            if (doc.isWordChar(start - 1) && doc.isWordChar(start)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds pattern between start and end; searches backwards when start is after end. Returns
     * {matchStart, matchEnd} or null.
     */
    public static int[] find(SciDocument doc, String pattern, int flags, int start, int end) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        boolean backward = start > end;
        int lo = doc.clamp(Math.min(start, end));
        int hi = doc.clamp(Math.max(start, end));
        Pattern p = compile(pattern, flags);
        if (p == null) {
            return null;
        }
        String text = doc.getString(lo, hi);
        int[] offsets = byteOffsets(text);
        Matcher m = p.matcher(text);
        int[] found = null;
        String[] groups = null;
        int from = 0;
        while (from <= text.length() && m.find(from)) {
            int s = lo + offsets[m.start()];
            int e = lo + offsets[m.end()];
            if (accept(doc, s, e, flags)) {
                found = new int[]{s, e};
                groups = groups(m);
                if (!backward) {
                    break;
                }
            }
            from = m.end() > m.start() ? m.start() + 1 : m.end() + 1;
        }
        if (found != null) {
            lastGroups = groups;
        }
        return found;
    }

    static String[] groups(Matcher m) {
        String[] g = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) {
            g[i] = m.group(i);
        }
        return g;
    }

    /** All matches in [start, end) as {start, end} pairs. */
    public static ArrayList<int[]> findAll(SciDocument doc, String pattern, int flags, int start, int end) {
        ArrayList<int[]> out = new ArrayList<>();
        if (pattern == null || pattern.isEmpty()) {
            return out;
        }
        int lo = doc.clamp(Math.min(start, end));
        int hi = doc.clamp(Math.max(start, end));
        Pattern p = compile(pattern, flags);
        if (p == null) {
            return out;
        }
        String text = doc.getString(lo, hi);
        int[] offsets = byteOffsets(text);
        Matcher m = p.matcher(text);
        while (m.find()) {
            int s = lo + offsets[m.start()];
            int e = lo + offsets[m.end()];
            if (accept(doc, s, e, flags)) {
                out.add(new int[]{s, e});
            }
            if (m.end() == m.start() && m.end() >= text.length()) {
                break;
            }
        }
        return out;
    }

    /**
     * Replaces every match in [start, end) in one undo step; returns the count. resultPair, when
     * given, gets the start of the first and the end of the last replacement.
     */
    public static int replaceAll(SciDocument doc, String pattern, String replacement, int flags, int start, int end, int[] resultPair) {
        if (pattern == null || pattern.isEmpty() || doc.readOnly) {
            return 0;
        }
        int lo = doc.clamp(Math.min(start, end));
        int hi = doc.clamp(Math.max(start, end));
        Pattern p = compile(pattern, flags);
        if (p == null) {
            return -1;
        }
        String text = doc.getString(lo, hi);
        int[] offsets = byteOffsets(text);
        Matcher m = p.matcher(text);
        ArrayList<int[]> ranges = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        while (m.find()) {
            int s = lo + offsets[m.start()];
            int e = lo + offsets[m.end()];
            if (accept(doc, s, e, flags)) {
                ranges.add(new int[]{s, e});
                values.add((flags & REGEXP) != 0 ? expand(groups(m), replacement) : replacement);
            }
            if (m.end() == m.start() && m.end() >= text.length()) {
                break;
            }
        }
        if (ranges.isEmpty()) {
            return 0;
        }
        int first = ranges.get(0)[0];
        int lastEnd = 0;
        doc.beginUndoAction();
        try {
            int shift = 0;
            for (int i = 0; i < ranges.size(); i++) {
                int[] r = ranges.get(i);
                byte[] b = values.get(i).getBytes(StandardCharsets.UTF_8);
                doc.replace(r[0] + shift, r[1] + shift, b, 0, b.length);
                lastEnd = r[0] + shift + b.length;
                shift += b.length - (r[1] - r[0]);
            }
        } finally {
            doc.endUndoAction();
        }
        if (resultPair != null && resultPair.length >= 2) {
            resultPair[0] = first;
            resultPair[1] = lastEnd;
        }
        return ranges.size();
    }

    /** Expands \0..\9 (and $0..$9) with the groups of a match. */
    static String expand(String[] groups, String replacement) {
        StringBuilder sb = new StringBuilder();
        int n = replacement.length();
        for (int i = 0; i < n; i++) {
            char c = replacement.charAt(i);
            if ((c == '\\' || c == '$') && i + 1 < n) {
                char d = replacement.charAt(i + 1);
                if (d >= '0' && d <= '9') {
                    int g = d - '0';
                    if (g < groups.length && groups[g] != null) {
                        sb.append(groups[g]);
                    }
                    i++;
                    continue;
                }
                if (c == '\\') {
                    i++;
                    switch (d) {
                        case 'n':
                            sb.append('\n');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        // Escapes such as \a, \b, \f and \v give the letter itself here, whereas
                        // Scintilla's substitution turns them into control characters.
                        default:
                            sb.append(d);
                    }
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The doc argument is ignored here.
     */
    static String lastReplacement(SciDocument doc, String replacement) {
        String[] g = lastGroups;
        return g == null ? replacement : expand(g, replacement);
    }
}
