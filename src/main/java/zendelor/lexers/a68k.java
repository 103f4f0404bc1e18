/*
 * Codes 0 through 18 with no gaps, one for each token class. Numbers have separate decimal, binary
 * and hex codes, and comments have plain, word, special and doxygen codes. As compile-time
 * constants they are inlined into callers, so a renumbered value takes effect only after those
 * callers are rebuilt.
 */
package zendelor.lexers;

public class a68k {

    public static final int DEFAULT = 0;
    public static final int COMMENT = 1;
    public static final int NUMBER_DEC = 2;
    public static final int NUMBER_BIN = 3;
    public static final int NUMBER_HEX = 4;
    public static final int STRING1 = 5;
    public static final int OPERATOR = 6;
    public static final int CPUINSTRUCTION = 7;
    public static final int EXTINSTRUCTION = 8;
    public static final int REGISTER = 9;
    public static final int DIRECTIVE = 10;
    public static final int MACRO_ARG = 11;
    public static final int LABEL = 12;
    public static final int STRING2 = 13;
    public static final int IDENTIFIER = 14;
    public static final int MACRO_DECLARATION = 15;
    public static final int COMMENT_WORD = 16;
    public static final int COMMENT_SPECIAL = 17;
    public static final int COMMENT_DOXYGEN = 18;

}
