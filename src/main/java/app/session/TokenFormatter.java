/*
 * Builds one regex that matches any TokenType symbol; the text conversions themselves are native.
 */
package app.session;

import com.dratenex.protect.NativeUtil;

import app.vfs.FilePath;

import java.util.regex.Pattern;

public abstract class TokenFormatter {
    public static native String toText(FilePath arrangeParams);

    static {
        NativeUtil.classesInit0(119);
        // matches any token symbol, each quoted literally
        StringBuilder builder = new StringBuilder();
        TokenType[] types = TokenType.values();
        for (TokenType type : types) {
            builder.append(Pattern.quote(type.symbol));
            builder.append('|');
        }
        // The substring drops the trailing '|', so symbols "a" and "+" give \Qa\E|\Q+\E. An enum
        // with no values would make the end index -1 and throw.
        DELIMITER_PATTERN = Pattern.compile(builder.substring(0, builder.length() - 1));
    }

    public static native String toTextWith(FilePath arrangeParams, String text);

    public static final Pattern DELIMITER_PATTERN;
}
