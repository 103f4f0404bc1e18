/*
 * Codes 0 through 16 with no gaps, one for each token class. Integer and real constants get
 * separate codes, as do procedures, data types, attributes, equates and directives, and ERROR and
 * DEPRECATED hold the top values 15 and 16. As compile-time constants, they are inlined into every
 * class that uses them.
 */
package zendelor.lexers;

public class clw {

    public static final int DEFAULT = 0;
    public static final int LABEL = 1;
    public static final int COMMENT = 2;
    public static final int STRING = 3;
    public static final int USER_IDENTIFIER = 4;
    public static final int INTEGER_CONSTANT = 5;
    public static final int REAL_CONSTANT = 6;
    public static final int PICTURE_STRING = 7;
    public static final int KEYWORD = 8;
    public static final int COMPILER_DIRECTIVE = 9;
    public static final int RUNTIME_EXPRESSIONS = 10;
    public static final int BUILTIN_PROCEDURES_FUNCTION = 11;
    public static final int STRUCTURE_DATA_TYPE = 12;
    public static final int ATTRIBUTE = 13;
    public static final int STANDARD_EQUATE = 14;
    public static final int ERROR = 15;
    public static final int DEPRECATED = 16;

}
