/*
 * Extends ScintillaView with a view that becomes focusable, also in touch mode, enables fast
 * scrolling and requests focus on construction, and that hands every instance one shared
 * TextMovement created lazily with enabled set to false.
 */
package commons.text;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;


public class SciEdit extends ScintillaView {

	public SciEdit(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SciEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setFastScrollEnabled(true);
		requestFocus();
	}

	@Override
	public TextMovement getDefaultMovementMethod() {
		if (TextMovement.instance == null) {
			TextMovement listener = new TextMovement();
			listener.enabled = false;
			TextMovement.instance = listener;
		}
		return TextMovement.instance;
	}

	public void setSelection(int start) {
		// Places a collapsed selection, with start and end both at start.
		SelectionUtils.setSelection(getText(), start, start);
	}

	public void setShortcutSettings(HashMap<Integer, Integer> shortcuts) {

	}

}
