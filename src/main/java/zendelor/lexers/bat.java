/*
 * Codes 0 through 7, consecutive, one for each token class, with DEFAULT at 0 and OPERATOR at 7.
 */
package zendelor.lexers;

public class bat {

    public static final int DEFAULT = 0;
    public static final int COMMENT = 1;
    public static final int WORD = 2;
    public static final int LABEL = 3;
    public static final int HIDE = 4;
    public static final int COMMAND = 5;
    public static final int IDENTIFIER = 6;
    public static final int OPERATOR = 7;

}
