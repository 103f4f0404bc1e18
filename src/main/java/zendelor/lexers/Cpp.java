/*
 * Integer codes numbered 0 through 27 with no gaps, one for each token class named by a constant,
 * such as comments, strings, numbers, preprocessor lines and operators. They are static final int
 * constants, so the compiler copies their values into every class that uses them. Changing a value
 * therefore needs those classes rebuilt as well.
 */
package zendelor.lexers;

public class Cpp {

    public static final int DEFAULT = 0;

    public static final int COMMENT = 1;
    public static final int COMMENTLINE = 2;
    public static final int COMMENTDOC = 3;
    public static final int NUMBER = 4;
    public static final int WORD = 5;
    public static final int STRING = 6;
    public static final int CHARACTER = 7;
    public static final int UUID = 8;
    public static final int PREPROCESSOR = 9;
    public static final int OPERATOR = 10;
    public static final int IDENTIFIER = 11;
    public static final int STRINGEOL = 12;
    public static final int VERBATIM = 13;
    public static final int REGEX = 14;
    public static final int COMMENTLINEDOC = 15;
    public static final int WORD2 = 16;
    public static final int COMMENTDOCKEYWORD = 17;
    public static final int COMMENTDOCKEYWORDERROR = 18;
    public static final int GLOBALCLASS = 19;
    public static final int STRINGRAW = 20;
    public static final int TRIPLEVERBATIM = 21;
    public static final int HASHQUOTEDSTRING = 22;
    public static final int PREPROCESSORCOMMENT = 23;
    public static final int PREPROCESSORCOMMENTDOC = 24;
    public static final int USERLITERAL = 25;
    public static final int TASKMARKER = 26;
    public static final int ESCAPESEQUENCE = 27;
}
