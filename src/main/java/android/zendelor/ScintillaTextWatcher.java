/*
 * Callbacks reporting a change's position and its old and new lengths, before and after the
 * change.
 */
package android.zendelor;

import androidx.annotation.Keep;

@Keep
public interface ScintillaTextWatcher
{
	@Keep
	void beforeTextChanged(int pos, int oldLen, int newLen);
	@Keep
	void onTextChanged(int pos, int oldLen, int newLen);
}
