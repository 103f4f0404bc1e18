/*
 * Codes 0 through 6, one for each token class, with ENTRY and UNKNOWN_ENTRY kept as separate
 * codes.
 */
package zendelor.lexers;

public class bibtex {

    public static final int DEFAULT = 0;
    public static final int ENTRY = 1;
    public static final int UNKNOWN_ENTRY = 2;
    public static final int KEY = 3;
    public static final int PARAMETER	= 4;
    public static final int VALUE = 5;
    public static final int COMMENT = 6;
}
