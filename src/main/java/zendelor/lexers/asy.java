/*
 * Codes 0 through 11 with no gaps, one for each token class. COMMENT, COMMENTLINE and
 * COMMENTLINEDOC each get their own code, and WORD2 is the highest.
 */
package zendelor.lexers;

public class asy {

	public static final int DEFAULT = 0;
	public static final int COMMENT = 1;
	public static final int COMMENTLINE = 2;
	public static final int NUMBER = 3;
	public static final int WORD = 4;
	public static final int STRING = 5;
	public static final int CHARACTER = 6;
	public static final int OPERATOR = 7;
	public static final int IDENTIFIER = 8;
	public static final int STRINGEOL = 9;
	public static final int COMMENTLINEDOC = 10;
	public static final int WORD2 = 11;
}
