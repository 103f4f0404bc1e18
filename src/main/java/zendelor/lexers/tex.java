/*
 * Six style codes for one lexer's token classes, distinct and covering 0 through 5.
 */
package zendelor.lexers;

public class tex {
	public static final int COMMAND = 4;
	public static final int DEFAULT = 0;
	public static final int GROUP = 2;
	public static final int SPECIAL = 1;
	public static final int SYMBOL = 3;
	public static final int TEXT = 5;
}
