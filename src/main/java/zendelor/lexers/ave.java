/*
 * Codes for each token class running from 0 to 3 and then from 6 to 16, so no constant here holds
 * 4 or 5. WORD1 through WORD6 take the six top values, 11 to 16.
 */
package zendelor.lexers;

public class ave {

    public static final int DEFAULT = 0;
    public static final int COMMENT = 1;
    public static final int NUMBER = 2;
    public static final int WORD = 3;
    public static final int STRING = 6;
    public static final int ENUM = 7;
    public static final int STRINGEOL = 8;
    public static final int IDENTIFIER = 9;
    public static final int OPERATOR = 10;
    public static final int WORD1 = 11;
    public static final int WORD2 = 12;
    public static final int WORD3 = 13;
    public static final int WORD4 = 14;
    public static final int WORD5 = 15;
    public static final int WORD6 = 16;

}
