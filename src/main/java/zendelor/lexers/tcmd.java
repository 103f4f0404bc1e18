/*
 * Style codes for one lexer's token classes; the eleven distinct values cover 0 through 10, with
 * DEFAULT at 0.
 */
package zendelor.lexers;

public class tcmd {
	public static final int CLABEL = 10;
	public static final int COMMAND = 5;
	public static final int COMMENT = 1;
	public static final int DEFAULT = 0;
	public static final int ENVIRONMENT = 8;
	public static final int EXPANSION = 9;
	public static final int HIDE = 4;
	public static final int IDENTIFIER = 6;
	public static final int LABEL = 3;
	public static final int OPERATOR = 7;
	public static final int WORD = 2;
}
