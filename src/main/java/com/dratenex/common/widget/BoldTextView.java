/*
 * A checked text view whose typeface is bold while its drawable state includes checked and regular
 * otherwise.
 */
package com.dratenex.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

public class BoldTextView extends AppCompatCheckedTextView {
	
	public BoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//bold text while checked
	@Override
	public final void drawableStateChanged() {
		// Super runs first so getDrawableState returns the updated states.
		super.drawableStateChanged();
		int[] states = getDrawableState();
		if(states != null)
			for(int state: states)
				if(state == android.R.attr.state_checked) {
					setTypeface(Typeface.DEFAULT_BOLD);
					return;
				}
		// Reached when no checked state is present, including when the state array is null.
		setTypeface(Typeface.DEFAULT);
	}
}
