/*
 * Wraps an integer code and turns it into a short specifier string through a fixed switch.
 */
package app.format;

public final class FormatToken {
    public final int code;
    
    public FormatToken(int code) {
	this.code = code;
    }
    
    /**
     * Codes 0 to 12 each return their own string; any other code, such as 13 or -1, falls through
     * to "%D".
     */
    public String specifier() {
	switch (code) {
        case 0:
	    return "%V";
        case 1:
	    return "%v";
        case 2:
	    return "%s";
        case 3:
	    return "%A";
        case 4:
	    return "%P";
        case 5:
	    return "#+";
        case 6:
	    return "%C";
        case 7:
	    return "%N";
        case 8:
	    return "%n";
        case 9:
	    return "%E";
        case 10:
	    return "%e";
        case 11:
	    return "%S";
        case 12:
	    return "%T";
        }
	return "%D";
    }
}
