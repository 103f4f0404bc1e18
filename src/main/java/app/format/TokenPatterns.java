/*
 * Builds two things once, when the class loads: a list of FormatToken objects and one regular
 * expression that joins their specifiers with '|'. Codes 5 to 13 come first, then 0 to 4, and code
 * 13 yields "%D" through the switch default.
 */
package app.format;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public abstract class TokenPatterns {
    public static final ArrayList tokens;
    public static int position;
    public static int length;
    public static final Pattern pattern;
    
    static {
	position = 0;
	length = 0;
	tokens = new ArrayList();
	tokens.add(new FormatToken(5));
	tokens.add(new FormatToken(6));
	tokens.add(new FormatToken(7));
	tokens.add(new FormatToken(8));
	tokens.add(new FormatToken(9));
	tokens.add(new FormatToken(10));
	tokens.add(new FormatToken(11));
	tokens.add(new FormatToken(12));
	tokens.add(new FormatToken(13));
	tokens.add(new FormatToken(0));
	tokens.add(new FormatToken(1));
	tokens.add(new FormatToken(2));
	tokens.add(new FormatToken(3));
	tokens.add(new FormatToken(4));
	StringBuilder sb = new StringBuilder(64);
	Iterator<FormatToken> iterator = tokens.iterator();
	while (iterator.hasNext()) {
	    FormatToken token = iterator.next();
	    sb.append(token.specifier()).append('|');
	}
	// Drops the '|' appended after the last specifier; the list always holds fourteen tokens, so
	// the builder is never empty here.
	sb.setLength(sb.length() - 1);
	pattern = Pattern.compile(sb.toString());
    }
}
