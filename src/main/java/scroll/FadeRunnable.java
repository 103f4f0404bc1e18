/*
 * Drives the fade-out of a fast-scroll thumb for one of five scroller types, with mode choosing
 * the type that target is cast to. The first run starts a timed fade: it records the start time
 * and moves the target to state 4. While that state holds, computeAlpha ramps linearly down to
 * zero, and drawing code reads that value each frame.
 */
package scroll;

import android.os.SystemClock;






import scrollbar.FastScrollBar;

public final class FadeRunnable implements Runnable {

	/**
	 * Values 0 to 3 each pick a specific FastScroller class, and any other value treats the target
	 * as a FastScrollBar.
	 */
	public final int mode;
	public final Object target;
	/**
	 * These are written only when run starts a fade, and computeAlpha reads them only while the
	 * target is in state 4.
	 */
	public long startTime, duration;

	public FadeRunnable(int mode, Object target)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void run() {
		switch(mode) {
			case 0: {
				FastScroller me = (FastScroller) target;
				// State 4 marks a fade in progress. Entering it stamps the clock; a later run
				// redraws while alpha is above zero, and once alpha reaches zero it hides the
				// scroller with state 0.
				if (me.state != 4) {
					duration = 200;
					startTime = SystemClock.uptimeMillis();
					me.setState(4);
				} else if (computeAlpha() > 0) {
					me.recyclerView.invalidate();
					me.view.invalidate();
				} else {
					me.setState(0);
				}
				return;
			}
			case 1: {
				// The terminal scroller fades over a longer 250 ms and redraws only its own view.
				aterm.terminal.FastScroller me = (aterm.terminal.FastScroller) target;
				if (me.state != 4) {
					duration = 250;
					startTime = SystemClock.uptimeMillis();
					me.setState(4);
				} else if (computeAlpha() > 0) {
					me.view.invalidate();
				} else
					me.setState(0);
				return;

			}
			case 2: {
				app.commons.hex.FastScroller me = (app.commons.hex.FastScroller) target;
				if (me.state != 4) {
					duration = 200;
					startTime = SystemClock.uptimeMillis();
					me.setState(4);
				} else if (computeAlpha() > 0) {
					me.view.invalidate();
				} else {
					me.setState(0);
				}
				return;
			}
			case 3: {
				commons.text.FastScroller me = (commons.text.FastScroller) target;
				if (me.state != 4) {
					duration = 200;
					startTime = SystemClock.uptimeMillis();
					me.setState(4);
				} else if (computeAlpha() > 0) {
					me.view.invalidate();
				} else {
					me.setState(0);
				}
				return;
			}
			default: {
				FastScrollBar me = (FastScrollBar) target;
				if (me.state != 4) {
					duration = 200;
					startTime = SystemClock.uptimeMillis();
					me.setState(4);
				} else if (computeAlpha() > 0) {
					me.view.invalidate();
				} else {
					me.setState(0);
				}
				return;
			}
		}
	}

	public final int computeAlpha() {
		switch(mode) {
			case 0: {
				// Outside a fade the thumb reports this mode's full alpha.
				if (((FastScroller) target).state != 4)
					return 200;
				long now = SystemClock.uptimeMillis();
				// Linear ramp to zero: with duration 200, 50 ms in gives 200 - 50 * 200 / 200 =
				// 150, and once the duration has passed it returns 0.
				return now > startTime + duration ? 0 : (int) (200L - (now - startTime) * 200L / duration);
			}
			case 1: {
				if (((aterm.terminal.FastScroller) target).state != 4)
					return 250;
				long now = SystemClock.uptimeMillis();
				// Same ramp on a 250 scale, so 125 ms into the 250 ms fade gives 125.
				return now > startTime + duration ? 0 : (int) (250L - (now - startTime) * 250L / duration);
			}
			case 2: {
				if (((app.commons.hex.FastScroller) target).state != 4)
					return 200;
				long now = SystemClock.uptimeMillis();
				return now > startTime + duration ? 0 : (int) (200L - (now - startTime) * 200L / duration);
			}
			case 3: {
				if (((commons.text.FastScroller) target).state != 4)
					return 200;
				long now = SystemClock.uptimeMillis();
				return now > startTime + duration ? 0 : (int) (200L - (now - startTime) * 200L / duration);
			}
			default: {
				if (((FastScrollBar) target).state != 4)
					return 200;
				long now = SystemClock.uptimeMillis();
				return now > startTime + duration ? 0 : (int) (200L - (now - startTime) * 200L / duration);
			}
		}
	}
}
