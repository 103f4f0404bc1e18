/*
 * Kept callback told before and after each text change, with position, inserted and deleted
 * amounts.
 */
package zendelor;

import androidx.annotation.Keep;

@Keep
public interface ScintillaTextWatcher {
	void beforeTextChanged(int pos, int insert, int del);
	void onTextChanged(int pos, int insert, int del);
}
