package commons.text;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

import commons.text.TextChangeDispatcher;
import movement.TextChangeListener;

public class SciEdit extends ScintillaView {

	public SciEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Focusable in touch mode is required for the view to take focus and receive key input on
		// touch devices.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setFastScrollEnabled(true);
		requestFocus();
	}

	@Override
	public TextChangeDispatcher getDefaultMovementMethod() {
		// Lazily creates one shared listener for all editors; it starts disabled, and the null
		// check is not synchronized, so it assumes use from one thread.
		if (TextChangeListener.instance == null) {
			TextChangeListener listener = new TextChangeListener();
			listener.enabled = false;
			TextChangeListener.instance = listener;
		}
		return TextChangeListener.instance;
	}

	public void setSelection(int start) {
		// Equal start and end make a collapsed selection, that is, a caret at start.
		EditableUtils.setSelection(getText(), start, start);
	}

	public void setShortcutSettings(HashMap<Integer, Integer> shortcuts) {

	}

}
