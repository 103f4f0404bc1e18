/*
 * Codes 0 through 12, one for each token class, with COMMAND, SLASHCOMMAND and STARCOMMAND kept as
 * separate codes. The names and values match those in apdl.
 */
package zendelor.lexers;

public class abaqus {
	public static final int DEFAULT = 0;
	public static final int COMMENT = 1;
	public static final int COMMENTBLOCK = 2;
	public static final int NUMBER = 3;
	public static final int STRING = 4;
	public static final int OPERATOR = 5;
	public static final int WORD = 6;
	public static final int PROCESSOR = 7;
	public static final int COMMAND = 8;
	public static final int SLASHCOMMAND = 9;
	public static final int STARCOMMAND = 10;
	public static final int ARGUMENT = 11;
	public static final int FUNCTION = 12;
}
