/*
 * Adds a draggable fast-scroll thumb to a RecyclerView. It follows the list's touches directly and
 * its scrolling through a ScrollStateListener, keeps the thumb offset in position, and leaves the
 * drawing to a separate view. State is 0 when hidden, 2 when visible, 3 while dragging and 4 while
 * fading, and setState cancels or keeps the posted FadeRunnable to match.
 */
package scroll;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratenex.common.widget.MyRecyclerScroller;


public final class FastScroller implements RecyclerView.OnItemTouchListener {
	private static final int DRAGGING = 3, VISIBLE = 2;
	/**
	 * Drawable states for the thumb: empty when idle, pressed and focused while held.
	 */
	public static final int[] EMPTY_STATE_SET = {android.R.attr.state_empty}, PRESSED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_focused};

	/**
	 * Bound to the looper of the constructing thread, so posted fade callbacks run on that thread.
	 */
	public final Handler handler = new Handler();
	/**
	 * Scratch buffer reused by each hit test and by the layout task that measures the offset to
	 * the list.
	 */
	public final int[] location = new int[2];
	public long lastMoveTime = 0;
	public final ScrollStateListener scrollListener;
	public final View view;
	public final RecyclerView recyclerView;
	public final Drawable thumb, track;
	public final int thumbWidth, thumbHeight, trackWidth;
	public final FadeRunnable fadeRunnable;
	public int state;
	/**
	 * Thumb top in pixels, clamped between 0 and list height minus thumb height.
	 */
	public int position;

	public FastScroller(View view, RecyclerView recyclerView, Drawable thumb, Drawable track) {
		this.scrollListener = new ScrollStateListener(this, 0);
		this.view = view;
		this.recyclerView = recyclerView;
		this.thumb = thumb;
		this.track = track;
		this.thumbWidth = thumb.getIntrinsicWidth();
		this.thumbHeight = thumb.getIntrinsicHeight();
		this.trackWidth = track.getIntrinsicWidth();
		this.fadeRunnable = new FadeRunnable(0, this);
		this.state = 0;
		recyclerView.addOnScrollListener(this.scrollListener);
		recyclerView.addOnItemTouchListener(this);
		// Starts the thumb at the list's current scroll fraction: offset 500 with range 3000 and
		// height 1000 gives 0.25, so a 100 px thumb sits at 0.25 * 900 = 225.
		float verticalScrollFactor = recyclerView.computeVerticalScrollOffset() / (float) (recyclerView.computeVerticalScrollRange() - recyclerView.getHeight());
		int verticalThumbPosition = recyclerView.getHeight() - this.thumbHeight;
		this.position = Math.min(Math.max(0, (int) (verticalScrollFactor * verticalThumbPosition)), verticalThumbPosition);
	}

	/**
	 * Converts raw screen coordinates into this view's space before testing them against the
	 * current thumb position.
	 */
	public final boolean isPointOnThumb(float x, float y) {
		this.view.getLocationOnScreen(this.location);
		int localX = (int) (x - this.location[0]);
		int localY = (int) (y - this.location[1]);
		int slop = this.thumbHeight / 2;
		// The touchable area is three thumb widths wide and half a thumb taller on each side
		if (localX > this.view.getWidth() - this.thumbWidth * 3) {
			if (localY >= this.position - slop && localY <= this.position + this.thumbHeight + slop) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onRequestDisallowInterceptTouchEvent(boolean flag) {}

	@Override
	public final void onTouchEvent(RecyclerView rv, MotionEvent me) {
		this.handleTouch(me);
	}

	@Override
	public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent me) {
		// Any shown state, fading included, lets a press on the thumb take over the gesture.
		// showThumb restores the size and alpha a fade may have reduced, and disallowing intercept
		// keeps the list from claiming the drag.
		if (this.state > 0 && me.getAction() == MotionEvent.ACTION_DOWN && isPointOnThumb(me.getRawX(), me.getRawY())) {
			showThumb();
			this.thumb.setState(PRESSED_STATE_SET);
			setState(DRAGGING);
			this.recyclerView.requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	/**
	 * Receives events after the intercept has claimed the gesture; a hidden scroller ignores them
	 * all.
	 */
	public final void handleTouch(MotionEvent me) {
		if (this.state == 0) {
			return;
		}
		int action = me.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (isPointOnThumb(me.getRawX(), me.getRawY())) {
				this.thumb.setState(PRESSED_STATE_SET);
				setState(DRAGGING);
				this.recyclerView.requestDisallowInterceptTouchEvent(true);
			}
		} else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			if (action == MotionEvent.ACTION_MOVE && this.state == DRAGGING) {
				long now = System.currentTimeMillis();
				// Throttle scrolling to one update every 30 ms
				if (now - this.lastMoveTime > 30) {
					this.lastMoveTime = now;
					int verticalThumbRange = this.recyclerView.getHeight() - this.thumbHeight;
					// Centres the thumb under the finger and clamps it to its travel range.
					this.position = Math.min(Math.max(0, (int) me.getY() - this.thumbHeight / 2), verticalThumbRange);
					double fraction = (double) this.position / verticalThumbRange;
					if (this.recyclerView.getAdapter() != null) {
						RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
						if (layoutManager instanceof LinearLayoutManager) {
							int itemCount = this.recyclerView.getAdapter().getItemCount();
							LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
							int first = manager.findFirstVisibleItemPosition();
							// Maps the fraction onto the item count minus the visible span so that
							// the last page is reached without overshoot: 100 items, positions 20
							// to 29 visible and fraction 0.5 give item 0.5 * 91 = 45, clamped to 0
							// through 99.
							manager.scrollToPositionWithOffset(Math.min(Math.max(0, (int) (fraction * (itemCount - (manager.findLastVisibleItemPosition() - first)))), itemCount - 1), 0);
						}
					}
				}
			}
		} else if (this.state == DRAGGING) {
			// Releasing a drag returns to visible and schedules the fade one second later;
			// starting a new drag before then cancels it in setState.
			this.thumb.setState(EMPTY_STATE_SET);
			setState(VISIBLE);
			this.handler.postDelayed(this.fadeRunnable, 1000);
		}
	}

	/**
	 * Resets both drawables to full width at the right edge with alpha 200, undoing any fade; the
	 * track height subtracts the shared list offset just as drawing does.
	 */
	public final void showThumb() {
		int width = this.view.getWidth();
		this.recyclerView.invalidate();
		this.view.invalidate();
		this.thumb.setBounds(width - this.thumbWidth, 0, width, this.thumbHeight);
		this.thumb.setAlpha(200);
		this.thumb.setState(EMPTY_STATE_SET);
		this.track.setBounds(width - this.trackWidth, 0, width, this.view.getHeight() - MyRecyclerScroller.counter);
		this.track.setAlpha(200);
	}

	public final void setState(int newState) {
		if (newState == 0) {
			this.handler.removeCallbacks(this.fadeRunnable);
			this.recyclerView.invalidate();
			this.view.invalidate();
		} else if (newState == VISIBLE) {
			// Only a change into the visible state redraws; repeated calls just cancel any pending
			// fade.
			if (this.state != VISIBLE) {
				showThumb();
			}
			this.handler.removeCallbacks(this.fadeRunnable);
		} else if (newState == DRAGGING) {
			this.handler.removeCallbacks(this.fadeRunnable);
		} else if (newState == 4) {
			this.recyclerView.invalidate();
			this.view.invalidate();
		}
		this.state = newState;
	}
}
