/*
 * Reports a pattern compile error as an unchecked exception; getMessage is overridden to return
 * the stored description, since the constructor passes nothing to super.
 */
package mao.commons.regex.pcre2;

import androidx.annotation.Keep;

/** Thrown when a pattern does not compile; the message describes the syntax error. */
@Keep
public class SyntaxException extends IllegalArgumentException {
	private final String desc;

	public SyntaxException(String desc) {
		this.desc = desc;
	}

	public String getDescription() {
		return desc;
	}

	@Override
	public String getMessage() {
		return desc;
	}
}
