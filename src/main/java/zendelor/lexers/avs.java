/*
 * Codes 0 through 14 with no gaps, one for each token class. Three comment codes come right after
 * DEFAULT, and KEYWORD, FILTER, PLUGIN, FUNCTION, CLIPPROP and USERDFN mark separate identifier
 * kinds from 9 to 14.
 */
package zendelor.lexers;

public class avs {

    public static final int DEFAULT = 0;
    public static final int COMMENTBLOCK = 1;
    public static final int COMMENTBLOCKN = 2;
    public static final int COMMENTLINE = 3;
    public static final int NUMBER = 4;
    public static final int OPERATOR = 5;
    public static final int IDENTIFIER = 6;
    public static final int STRING = 7;
    public static final int TRIPLESTRING = 8;
    public static final int KEYWORD = 9;
    public static final int FILTER = 10;
    public static final int PLUGIN = 11;
    public static final int FUNCTION = 12;
    public static final int CLIPPROP = 13;
    public static final int USERDFN = 14;
}
