/*
 * Codes 0 through 10 with no gaps, one for each token class. The three keyword codes, WORD to
 * WORD3, sit at 3 to 5, and STRINGEOL comes last.
 */
package zendelor.lexers;

public class cil {

    public static final int DEFAULT = 0;

    public static final int COMMENT = 1;
    public static final int COMMENTLINE = 2;
    public static final int WORD = 3;
    public static final int WORD2 = 4;
    public static final int WORD3 = 5;
    public static final int STRING = 6;
    public static final int LABEL = 7;
    public static final int OPERATOR = 8;
    public static final int IDENTIFIER = 9;
    public static final int STRINGEOL = 10;

}
