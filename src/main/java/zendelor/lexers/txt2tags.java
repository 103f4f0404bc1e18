/*
 * Style codes for one lexer's token classes, declared alphabetically; the twenty-six values are
 * distinct and cover 0 through 25 without gaps.
 */
package zendelor.lexers;

public class txt2tags {
	public static final int BLOCKQUOTE = 15;
	public static final int CODE = 19;
	public static final int CODE2 = 20;
	public static final int CODEBK = 21;
	public static final int COMMENT = 22;
	public static final int DEFAULT = 0;
	/**
	 * EM1 and EM2 follow STRONG1 and STRONG2 directly, so these four take the codes 2 through 5.
	 */
	public static final int EM1 = 4;
	public static final int EM2 = 5;
	/**
	 * HEADER1 to HEADER6 take consecutive codes 6 to 11, so HEADERn equals 5 plus n; HEADER3, for
	 * example, is 8.
	 */
	public static final int HEADER1 = 6;
	public static final int HEADER2 = 7;
	public static final int HEADER3 = 8;
	public static final int HEADER4 = 9;
	public static final int HEADER5 = 10;
	public static final int HEADER6 = 11;
	public static final int HRULE = 17;
	public static final int LINE_BEGIN = 1;
	public static final int LINK = 18;
	public static final int OLIST_ITEM = 14;
	public static final int OPTION = 23;
	public static final int POSTPROC = 25;
	public static final int PRECHAR = 12;
	public static final int PREPROC = 24;
	public static final int STRIKEOUT = 16;
	public static final int STRONG1 = 2;
	public static final int STRONG2 = 3;
	public static final int ULIST_ITEM = 13;
}
