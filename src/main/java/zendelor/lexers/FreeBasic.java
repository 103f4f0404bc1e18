/*
 * Integer codes 0 through 22, consecutive and with DEFAULT at 0, one for each token class. As
 * static final int constants, their values are compiled into every class that reads them, so
 * renumbering one needs those callers rebuilt.
 */
package zendelor.lexers;

public class FreeBasic {

public static final int DEFAULT = 0;
public static final int COMMENT = 1;
public static final int NUMBER = 2;
public static final int KEYWORD = 3;
public static final int STRING = 4;
public static final int PREPROCESSOR = 5;
public static final int OPERATOR = 6;
public static final int IDENTIFIER = 7;
public static final int DATE = 8;
public static final int STRINGEOL = 9;
public static final int KEYWORD2 = 10;
public static final int KEYWORD3 = 11;
public static final int KEYWORD4 = 12;
public static final int CONSTANT = 13;
public static final int ASM = 14;
public static final int LABEL = 15;
public static final int ERROR = 16;
public static final int HEXNUMBER = 17;
public static final int BINNUMBER = 18;
public static final int COMMENTBLOCK = 19;
public static final int DOCLINE = 20;
public static final int DOCBLOCK = 21;
public static final int DOCKEYWORD = 22;

}
