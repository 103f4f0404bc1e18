/*
 * An edit text that treats a tap on its left or right compound drawable as a click. Such a tap
 * calls dismiss on the Dismissible listener and cancels the touch. setCompoundDrawables stores the
 * drawables, and onTouchEvent hit-tests them on ACTION_DOWN against their bounds. setText moves
 * the cursor to the end, and any exception during touch handling is swallowed by reporting the
 * event as handled.
 */
package com.dratenex.common.widget;

import scroll.Dismissible;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.android.material.textfield.TextInputEditText;

public class DrawableClickTextInputEditText extends TextInputEditText {
	
	public final int touchSlop;
	
	public Drawable leftDrawable;
	public Drawable rightDrawable;
	public Dismissible clickListener;
	
	public int touchY;
	public int touchX;
	
	public DrawableClickTextInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int scaledTouchSlop = 13;
		// Converts 13 dp to pixels with rounding; at density 2.0 this gives 26.5, truncated to 26.
		touchSlop = (int)(scaledTouchSlop * displayMetrics.density + 0.5);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		try {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				
				touchX = (int)event.getX();
				touchY = (int)event.getY();
				
				if(leftDrawable != null) {
					Rect leftBounds = leftDrawable.getBounds();
					int x = touchX;
					int y = touchY;
					
					//widen the hit area around the touch point
					if(!leftBounds.contains(x, y)) {
						// Moves the point up and left by the slop and reverts any axis that would
						// reach zero or below. It then lowers y to x when x is smaller. For
						// example, a touch at (30,50) with slop 26 becomes (4,24) and then (4,4).
						x = touchX - touchSlop;
						y = touchY - touchSlop;
						if(x <= 0)
							x = touchX;
						if(y <= 0)
							y = touchY;
						if(x < y)
							y = x;
					}
					
					// Without a listener a hit is ignored and the touch falls through to normal
					// text handling.
					if(leftBounds.contains(x, y)) {
						if(clickListener != null) {
							clickListener.dismiss();
							// The action is changed to CANCEL and false is returned, so the press
							// does not move the cursor or open editing.
							event.setAction(MotionEvent.ACTION_CANCEL);
							return false;
						}
					}
				}
				
				if(rightDrawable != null) {
					
					Rect rightBounds = rightDrawable.getBounds();
					
					// x is measured from the right edge less a raw 13 pixels, not the scaled slop.
					// For example, width 500 and touch x 480 give 7, while y moves 13 pixels up.
					int x = getWidth() - (touchX + 13);
					int y = touchY - 13;
					
					// A non-positive x gets the 13 pixels back; a non-positive y falls back to the
					// raw touch y.
					if(x <= 0)
						x += 13;
					if(y <= 0)
						y = touchY;
					
					if(rightBounds.contains(x, y)) {
						if(clickListener != null) {
							clickListener.dismiss();
							event.setAction(MotionEvent.ACTION_CANCEL);
							return false;
						}
					}
					return super.onTouchEvent(event);
				}
			}
			return super.onTouchEvent(event);
		} catch(Exception ex) {
			// Any exception is consumed and the event is reported as handled.
			return true;
		}
	}
	
	public void setDrawableClickListener(Dismissible onClickListener) {
		clickListener = onClickListener;
	}
	
	@Override
	public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right,
	                                       Drawable bottom) {
		super.setCompoundDrawables(left, top, right, bottom);
		// A null argument leaves the previously stored drawable in place.
		if(left != null)
			leftDrawable = left;
		if(right != null)
			rightDrawable = right;
	}
	
	@Override
	public final void setText(CharSequence text, BufferType type) {
		// Runs after super so the selection is placed on the new Editable; empty text puts the
		// cursor at 0.
		super.setText(text, type);
		//moves the cursor to the end of the new text
		Editable editable = this.getText();
		if(editable != null)
			Selection.setSelection(editable, editable.length());
	}
}
