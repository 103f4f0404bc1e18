/*
 * Carries the text of a failed substitution; getMessage returns that stored description because no
 * message is passed to the superclass.
 */
package mao.commons.regex.pcre2;

import androidx.annotation.Keep;

@Keep
public class ReplacementException extends IllegalArgumentException {
	private final String desc;

	public ReplacementException(String desc) {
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
