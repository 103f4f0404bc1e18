/*
 * Codes 0 through 15 with no gaps, one for each token class. Three keyword codes sit at 3 to 5,
 * and the four comment codes, COMMENT and COMMENT1 to COMMENT3, take the top values 12 to 15.
 */
package zendelor.lexers;

public class caml {

    public static final int DEFAULT = 0;
    public static final int IDENTIFIER = 1;
    public static final int TAGNAME = 2;
    public static final int KEYWORD = 3;
    public static final int KEYWORD2 = 4;
    public static final int KEYWORD3 = 5;
    public static final int LINENUM = 6;
    public static final int OPERATOR = 7;
    public static final int NUMBER = 8;
    public static final int CHAR = 9;
    public static final int WHITE = 10;
    public static final int STRING = 11;
    public static final int COMMENT = 12;
    public static final int COMMENT1 = 13;
    public static final int COMMENT2 = 14;
    public static final int COMMENT3 = 15;
}
