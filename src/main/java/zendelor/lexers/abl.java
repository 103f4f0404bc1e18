/*
 * Codes 0 through 12 with no gaps, one for each token class. COMMENT is 10 and LINECOMMENT is 12,
 * placed after the operator, block and end codes.
 */
package zendelor.lexers;

public class abl {

    public static final int DEFAULT = 0;
    public static final int NUMBER = 1;
    public static final int WORD = 2;
    public static final int STRING = 3;
    public static final int CHARACTER = 4;
    public static final int PREPROCESSOR = 5;
    public static final int OPERATOR = 6;
    public static final int IDENTIFIER = 7;
    public static final int BLOCK = 8;
    public static final int END = 9;
    public static final int COMMENT = 10;
    public static final int TASKMARKER = 11;
    public static final int LINECOMMENT = 12;

}
