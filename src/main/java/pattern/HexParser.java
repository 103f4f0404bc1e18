/*
 * Compiles a hex search pattern in one pass over the text. compile turns groups into non-capturing
 * (?:…), passes | through, sends [ ] to byteSet, and hands any other character, with the next
 * non-space one, to byteAtom as a two-digit byte. nextToken skips whitespace everywhere, so the
 * two digits of a byte may be separated by spaces. Every byte is emitted as an \xHH escape, so no
 * regex metacharacter from the input reaches the pattern. parse keeps the source text with the
 * compiled result.
 */
package pattern;

import java.util.regex.Pattern;

/**
 * A hex search pattern compiled for matching bytes. The pattern holds hex bytes (spaces between
 * them are ignored), '?' for any hex digit ("??" is any byte, "4?" any of 40 to 4F), ( ) and | for
 * groups of alternatives, and [ ] for a set of bytes or byte ranges ("[00-1F 7F]"). It compiles to
 * a java.util.regex pattern over the bytes read as ISO-8859-1 characters, one character a byte.
 */
public final class HexParser {
    public final String source;
    public final Pattern pattern;

    private HexParser(String source, Pattern pattern) {
        this.source = source;
        this.pattern = pattern;
    }

    public static HexParser parse(String text) {
        return new HexParser(text, compile(text));
    }

    /** Checks and compiles a pattern; a HexParseException tells what is wrong. */
    public static Pattern compile(String text) {
        StringBuilder regex = new StringBuilder();
        // Counts open groups; it must be back at 0 when the text ends.
        int depth = 0;
        int i = 0;
        int n = text.length();
        // Cleared only by a byte or a set, so text of groups and bars alone, such as "( | )", is
        // rejected.
        boolean empty = true;
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(') {
                regex.append("(?:");
                depth++;
                i++;
            } else if (c == ')') {
                // A ) with no open ( fails at once, with its index.
                if (--depth < 0) {
                    throw new HexParseException("Unmatched ) at " + i);
                }
                regex.append(')');
                i++;
            } else if (c == '|') {
                regex.append('|');
                i++;
            } else if (c == '[') {
                // The first ] after [ closes the set, so sets cannot nest.
                int close = text.indexOf(']', i);
                if (close < 0) {
                    throw new HexParseException("Unmatched [ at " + i);
                }
                regex.append('[').append(byteSet(text, i + 1, close)).append(']');
                empty = false;
                i = close + 1;
            } else {
                // The second digit is the next non-space character, so "4 1" reads as 0x41.
                // Reaching the end means only one digit was left.
                int second = nextToken(text, i + 1);
                if (second >= n) {
                    throw new HexParseException("Incomplete byte at " + i);
                }
                regex.append(byteAtom(c, text.charAt(second), i));
                empty = false;
                i = second + 1;
            }
        }
        if (depth != 0) {
            throw new HexParseException("Unmatched (");
        }
        if (empty) {
            throw new HexParseException("Empty pattern");
        }
        // DOTALL lets the "." that "??" produces match byte 0x0A too.
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private static int nextToken(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    private static int digit(char c, int at) {
        int value = Character.digit(c, 16);
        // Character.digit also accepts non-ASCII digits and letters; c > 'f' rejects them, leaving
        // only 0-9, A-F and a-f. '?' gives -1 here, so a wildcard inside [ ] is an error.
        if (value < 0 || c > 'f') {
            throw new HexParseException("Not a hex digit: '" + c + "' at " + at);
        }
        return value;
    }

    // One byte of two digits, either of which may be '?'.
    private static String byteAtom(char high, char low, int at) {
        if (high == '?' && low == '?') {
            return ".";
        }
        // A wildcard high digit is not a contiguous range, so all 16 bytes are listed. Example:
        // "?4" gives [\x04\x14…\xF4].
        if (high == '?') {
            int l = digit(low, at + 1);
            StringBuilder set = new StringBuilder("[");
            for (int h = 0; h < 16; h++) {
                set.append(escape(h << 4 | l));
            }
            return set.append(']').toString();
        }
        int h = digit(high, at);
        if (low == '?') {
            // Example: "4?" gives [\x40-\x4F].
            return "[" + escape(h << 4) + "-" + escape(h << 4 | 0xf) + "]";
        }
        return escape(h << 4 | digit(low, at + 1));
    }

    // The inside of [ ]: bytes and ranges such as 00-1F.
    private static String byteSet(String text, int from, int to) {
        StringBuilder set = new StringBuilder();
        int i = nextToken(text, from);
        // A leading ^ negates the set as in regex. Example: "[^00]" matches any byte but 00.
        boolean negate = i < to && text.charAt(i) == '^';
        if (negate) {
            set.append('^');
            i = nextToken(text, i + 1);
        }
        // Nothing, or only ^, between the brackets.
        if (i >= to) {
            throw new HexParseException("Empty [ ] at " + from);
        }
        while (i < to) {
            int value = readByte(text, i, to);
            // Steps to the second digit, past it, then over any spaces to the next token.
            i = nextToken(text, nextToken(text, i + 1) + 1);
            set.append(escape(value));
            if (i < to && text.charAt(i) == '-') {
                i = nextToken(text, i + 1);
                int end = readByte(text, i, to);
                // Example: "[1F-00]" throws, because the end is below the start.
                if (end < value) {
                    throw new HexParseException("Bad range at " + i);
                }
                set.append('-').append(escape(end));
                i = nextToken(text, nextToken(text, i + 1) + 1);
            }
        }
        return set.toString();
    }

    private static int readByte(String text, int i, int to) {
        int second = nextToken(text, i + 1);
        // The set ended after a single digit. Example: "[0]".
        if (second >= to) {
            throw new HexParseException("Incomplete byte at " + i);
        }
        return digit(text.charAt(i), i) << 4 | digit(text.charAt(second), second);
    }

    private static String escape(int value) {
        // Always two upper-case hex digits. Example: 10 gives \x0A.
        return String.format("\\x%02X", value);
    }
}
