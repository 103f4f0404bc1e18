/*
 * Codes 0 through 11, consecutive, one for each token class. CHARACTER and STRING each have a
 * companion EOL code placed directly after them.
 */
package zendelor.lexers;

public class ada {

    public static final int DEFAULT = 0;
    public static final int WORD = 1;
    public static final int IDENTIFIER = 2;
    public static final int NUMBER = 3;
    public static final int DELIMITER = 4;
    public static final int CHARACTER = 5;
    public static final int CHARACTEREOL = 6;
    public static final int STRING = 7;
    public static final int STRINGEOL = 8;
    public static final int LABEL = 9;
    public static final int COMMENTLINE = 10;
    public static final int ILLEGAL = 11;

}
