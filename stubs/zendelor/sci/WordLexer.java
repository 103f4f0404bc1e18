/*
 * Only keyword list 0 is read and the properties map is ignored, whereas Lexilla's lexers also use
 * further lists (such as SCE_C_WORD2 and SCE_P_WORD2) and lexer properties; with no list set,
 * Lexilla styles no keywords at all instead of falling back to a built-in set.
 */
package zendelor.sci;

import java.util.HashSet;
import java.util.Map;

/**
 * Stands in for the Lexilla lexers (LexCPP, LexLua, LexPython, LexBash) of the native Lexilla
 * library, for the languages nmm/lexers.lua names: styles comments, strings, characters, numbers,
 * keywords, operators and identifiers with the style numbers of the Lexilla lexer of that name.
 * The keywords are the SETKEYWORDS list 0, or a built-in list when none was set.
 */
final class WordLexer extends SciLexer {

    // indexes into a family's styles
    private static final int BLOCK = 0, LINE = 1, NUMBER = 2, WORD = 3, STRING = 4, CHAR = 5, OPERATOR = 6, IDENT = 7, DOC = 8, PREPROCESSOR = 9;

    // Lexilla's SCE_C_*, SCE_LUA_*, SCE_P_* and SCE_SH_* numbers, in the order of the indexes above
    private static final int[] CPP = {1, 2, 4, 5, 6, 7, 10, 11, 3, 9};
    private static final int[] LUA = {1, 2, 4, 5, 6, 7, 10, 11, 1, 9};
    private static final int[] PYTHON = {1, 1, 2, 5, 3, 4, 10, 11, 1, 1};
    private static final int[] BASH = {2, 2, 3, 4, 5, 6, 7, 8, 2, 2};

    static final String[] NAMES = {"java", "cpp", "javascript", "lua", "python", "bash"};

    private static final String[] KEYWORDS = {
        "abstract assert boolean break byte case catch char class const continue default do double else enum extends final finally float for goto if implements import instanceof int interface long native new package private protected public return short static strictfp super switch synchronized this throw throws transient try void volatile while true false null var",
        "auto bool break case char class const continue default delete do double else enum extern false float for goto if inline int long namespace new nullptr private protected public register return short signed sizeof static struct switch template this throw true try typedef typename union unsigned using virtual void volatile while",
        "async await break case catch class const continue debugger default delete do else export extends false finally for function if import in instanceof let new null return super switch this throw true try typeof undefined var void while with yield",
        "and break do else elseif end false for function goto if in local nil not or repeat return then true until while",
        "and as assert async await break class continue def del elif else except False finally for from global if import in is lambda None nonlocal not or pass raise return True try while with yield",
        "case do done elif else esac fi for function if in select then until while break continue return exit export local read echo",
    };

    private final int[] styles;
    private final HashSet<String> builtIn = new HashSet<>();
    private final String lineComment;
    private final boolean hashPreprocessor;
    private String lastKeywords;
    private HashSet<String> words;

    private WordLexer(String name, int index) {
        super(name, index == 3 ? 15 : index == 4 ? 2 : index == 5 ? 62 : 3);
        styles = index == 3 ? LUA : index == 4 ? PYTHON : index == 5 ? BASH : CPP;
        lineComment = index == 3 ? "--" : index >= 4 ? "#" : "//";
        hashPreprocessor = index == 1;
        for (String w : KEYWORDS[index].split(" ")) {
            builtIn.add(w);
        }
    }

    /** The lexer of that name, or null for a language these lexers lack. */
    static WordLexer create(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return new WordLexer(name, i);
            }
        }
        return null;
    }

    @Override
    public void lex(SciDocument doc, int start, int end, String[] keywords, Map<String, String> properties) {
        String list = keywords[0];
        if (list != null && !list.trim().isEmpty()) {
            if (!list.equals(lastKeywords)) {
                words = new HashSet<>();
                for (String w : list.trim().split("\\s+")) {
                    words.add(w);
                }
                lastKeywords = list;
            }
        } else {
            words = builtIn;
        }
        // Back up to the start of a comment or string that runs into the range.
        start = doc.lineStart(doc.lineFromPosition(Math.max(0, Math.min(start, doc.length()))));
        while (start > 0 && isMultiLine(doc.styleAt(start - 1))) {
            start = doc.lineStart(doc.lineFromPosition(start - 1));
        }
        // Styling always runs to the document end and the end argument is ignored, whereas Lexilla
        // styles only the requested range.
        int length = doc.length();
        int pos = start;
        while (pos < length) {
            pos = token(doc, pos, length);
        }
    }

    private boolean isMultiLine(int style) {
        return style != 0 && (style == styles[BLOCK] || style == styles[DOC] || style == styles[STRING]);
    }

    private int token(SciDocument doc, int pos, int length) {
        char c = ch(doc, pos);
        int end;
        int style;
        if (startsWith(doc, pos, lineComment) && !(styles == LUA && startsWith(doc, pos, "--[["))) {
            end = lineEnd(doc, pos, length);
            style = styles[LINE];
        } else if (styles == LUA && startsWith(doc, pos, "--[[")) {
            end = find(doc, pos + 4, "]]", length);
            style = styles[BLOCK];
        } else if (styles == LUA && startsWith(doc, pos, "[[")) {
            end = find(doc, pos + 2, "]]", length);
            style = 8; // SCE_LUA_LITERALSTRING
        } else if ((styles == CPP) && startsWith(doc, pos, "/*")) {
            end = find(doc, pos + 2, "*/", length);
            style = startsWith(doc, pos, "/**") && !startsWith(doc, pos, "/**/") ? styles[DOC] : styles[BLOCK];
        } else if (styles == PYTHON && (startsWith(doc, pos, "\"\"\"") || startsWith(doc, pos, "'''"))) {
            end = find(doc, pos + 3, startsWith(doc, pos, "'''") ? "'''" : "\"\"\"", length);
            style = c == '\'' ? 6 : 7; // SCE_P_TRIPLE, SCE_P_TRIPLEDOUBLE
        } else if (c == '"' || c == '\'' || (c == '`' && styles == CPP)) {
            // A string cut off at the line end keeps the string style here, whereas LexCPP gives
            // it SCE_C_STRINGEOL.
            end = quoted(doc, pos, c, length);
            style = c == '\'' ? styles[CHAR] : styles[STRING];
        } else if (hashPreprocessor && c == '#' && onlySpaceBefore(doc, pos)) {
            end = lineEnd(doc, pos, length);
            style = styles[PREPROCESSOR];
        } else if (Character.isDigit(c) || (c == '.' && pos + 1 < length && Character.isDigit(ch(doc, pos + 1)))) {
            end = pos + 1;
            while (end < length && (Character.isLetterOrDigit(ch(doc, end)) || ch(doc, end) == '.' || ch(doc, end) == '_')) {
                end++;
            }
            style = styles[NUMBER];
        } else if (isWordChar(c) || (c & 0x80) != 0) {
            end = pos + 1;
            while (end < length && (isWordChar(ch(doc, end)) || (ch(doc, end) & 0x80) != 0)) {
                end++;
            }
            style = words.contains(text(doc, pos, end)) ? styles[WORD] : styles[IDENT];
        } else if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
            end = pos + 1;
            style = 0;
        } else {
            end = pos + 1;
            style = styles[OPERATOR];
        }
        doc.setStyles(pos, end - pos, style);
        return end;
    }

    private static char ch(SciDocument doc, int pos) {
        return (char) (doc.byteAt(pos) & 0xff);
    }

    /**
     * Because $ counts as a word character, a Bash $name is styled as an identifier here, whereas
     * LexBash gives it SCE_SH_SCALAR.
     */
    private static boolean isWordChar(char c) {
        return c < 0x80 && (Character.isLetterOrDigit(c) || c == '_' || c == '$');
    }

    private static boolean startsWith(SciDocument doc, int pos, String s) {
        if (pos + s.length() > doc.length()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (ch(doc, pos + i) != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int lineEnd(SciDocument doc, int pos, int length) {
        while (pos < length && ch(doc, pos) != '\n' && ch(doc, pos) != '\r') {
            pos++;
        }
        return pos;
    }

    /** The end of the closing delimiter, or the document end when it is missing. */
    private static int find(SciDocument doc, int pos, String close, int length) {
        while (pos < length) {
            if (startsWith(doc, pos, close)) {
                return pos + close.length();
            }
            pos++;
        }
        return length;
    }

    /** A quoted string or character, ending at its quote or at the line end. */
    private static int quoted(SciDocument doc, int pos, char quote, int length) {
        int i = pos + 1;
        while (i < length) {
            char c = ch(doc, i);
            if (c == '\\') {
                i += 2;
                continue;
            }
            if (c == quote) {
                return i + 1;
            }
            if ((c == '\n' || c == '\r') && quote != '`') {
                return i;
            }
            i++;
        }
        return length;
    }

    private static boolean onlySpaceBefore(SciDocument doc, int pos) {
        for (int i = doc.lineStart(doc.lineFromPosition(pos)); i < pos; i++) {
            char c = ch(doc, i);
            if (c != ' ' && c != '\t') {
                return false;
            }
        }
        return true;
    }

    private static String text(SciDocument doc, int start, int end) {
        StringBuilder sb = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            sb.append(ch(doc, i));
        }
        return sb.toString();
    }
}
