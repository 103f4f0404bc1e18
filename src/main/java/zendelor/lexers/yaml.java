/*
 * Ten distinct style codes, 0 through 9, naming one lexer's token classes; DEFAULT is 0 and
 * OPERATOR takes the highest value.
 */
package zendelor.lexers;

public class yaml {
	public static final int COMMENT = 1;
	public static final int DEFAULT = 0;
	public static final int DOCUMENT = 6;
	public static final int ERROR = 8;
	public static final int IDENTIFIER = 2;
	public static final int KEYWORD = 3;
	public static final int NUMBER = 4;
	public static final int OPERATOR = 9;
	public static final int REFERENCE = 5;
	public static final int TEXT = 7;
}
