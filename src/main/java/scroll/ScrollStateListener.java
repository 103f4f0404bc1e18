/*
 * Forwards a RecyclerView's scroll events to one of three owner types chosen by mode. A drag start
 * moves the owner to state 2, and going idle schedules its fade one second later; mode 1 ignores
 * state changes. Each scroll recomputes the thumb or bar geometry from the list's offset and
 * range.
 */
package scroll;

import androidx.recyclerview.widget.RecyclerView;

import r1.RecyclerScrollBars;

import scrollbar.FastScrollBar;

/** Listens for scroll changed and scroll state changed, and updates its owner accordingly. */

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
	public final RecyclerView.OnItemTouchListener owner;
	/**
	 * 0 selects FastScroller and 1 RecyclerScrollBars; onScrolled sends every other value to the
	 * FastScrollBar path, but state changes reach that path only for 2.
	 */
	public final int mode;

	public ScrollStateListener(RecyclerView.OnItemTouchListener owner, int mode)
	{
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (this.mode == 0)
			onFastScrollStateChanged(recyclerView, newState);
		else if (this.mode == 2)
			onFadeScrollStateChanged(recyclerView, newState);
	}

	private final void onFastScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		FastScroller owner = (FastScroller) this.owner;
		switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				// Every idle transition posts the fade after one second, and a later drag cancels
				// it through setState(2).
				owner.handler.postDelayed(owner.fadeRunnable, 1000);
				break;

			case RecyclerView.SCROLL_STATE_DRAGGING:
				// Only a list with room to scroll in either direction shows the thumb, after its
				// drawable is reset to the empty state.
				if (recyclerView.canScrollVertically(0) || recyclerView.canScrollVertically(-1)) {
					owner.thumb.setState(FastScroller.EMPTY_STATE_SET);
					owner.setState(2);
				}
				break;
		}
	}

	private final void onFadeScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		FastScrollBar owner = (FastScrollBar) this.owner;
		switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				// Mirrors the FastScroller path using FastScrollBar's handler, runnable and thumb
				// drawable.
				owner.handler.postDelayed(owner.fadeRunnable, 1000);
				break;

			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (recyclerView.canScrollVertically(0) || recyclerView.canScrollVertically(-1)) {
					owner.thumbDrawable.setState(FastScrollBar.EMPTY_STATE_SET);
					owner.setState(2);
				}
				break;
		}
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (this.mode == 0)
			onFastScrolled(recyclerView, dx, dy);
		else if (this.mode == 1)
			onScrolled$AbsScrollBar(recyclerView, dx, dy);
		else
			onFadeScrolled(recyclerView, dx, dy);
	}

	private final void onFastScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		FastScroller owner = (FastScroller) this.owner;
		// Skipped while hidden and while dragging, since during a drag the touch handler sets the
		// position instead.
		if (owner.state != 0 && owner.state != 3) {
			// Same fraction as in the FastScroller constructor, scaled into the thumb's travel and
			// clamped to it.
			float verticalScrollFactor = recyclerView.computeVerticalScrollOffset() / (float) (recyclerView.computeVerticalScrollRange() - recyclerView.getHeight());
			int verticalThumbPosition = owner.recyclerView.getHeight() - owner.thumbHeight;
			owner.position = Math.min(Math.max(0, (int) (verticalScrollFactor * verticalThumbPosition)), verticalThumbPosition);
		}
	}

	private final void onFadeScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		FastScrollBar owner = (FastScrollBar) this.owner;
		if (owner.state != 0 && owner.state != 3) {
			float verticalScrollFactor = recyclerView.computeVerticalScrollOffset() / (float) (recyclerView.computeVerticalScrollRange() - recyclerView.getHeight());
			// Travel here is measured against the bar's own view height, not the list's.
			int verticalThumbPosition = owner.view.getHeight() - owner.thumbHeight;
			owner.thumbOffset = Math.min(Math.max(0, (int) (verticalScrollFactor * verticalThumbPosition)), verticalThumbPosition);
		}
	}

	private final void onScrolled$AbsScrollBar(RecyclerView recyclerView, int dx, int dy)
	{
		RecyclerScrollBars owner = (RecyclerScrollBars) this.owner;
		final int offsetX = recyclerView.computeHorizontalScrollOffset();
		final int offsetY = recyclerView.computeVerticalScrollOffset();
		final int minScrollNum = owner.a;

		final int verticalScrollRange = owner.s.computeVerticalScrollRange();
		final int verticalScrollExtent = owner.r;
		// Each axis flag is set when the range exceeds the extent and the extent is at least
		// owner.a; the extents come from owner.r and owner.q, the ranges from owner.s.
		owner.t = verticalScrollRange - verticalScrollExtent > 0 && verticalScrollExtent >= minScrollNum;

		final int horizontalScrollRange = owner.s.computeHorizontalScrollRange();
		final int horizontalScrollExtent = owner.q;
		owner.u = horizontalScrollRange - horizontalScrollExtent > 0 && horizontalScrollExtent >= minScrollNum;

		final boolean scrollbarMissing = !(owner.t || owner.u);
		// With neither flag set, owner.l(0) is called unless owner.v is already 0, and no geometry
		// is computed.
		if (scrollbarMissing) {
			if (owner.v != 0) {
				owner.l(0);
			}
			return;
		}

		if (owner.t) {
			// Scales the screen midpoint by extent over range: offset 1000, extent 500 and range
			// 3000 give midpoint 1250 and 500 * 1250 / 3000 = 208, and owner.k becomes min(500,
			// 250000 / 3000) = 83 in integer math.
			final float middleScreenPos = offsetY + verticalScrollExtent / 2.0f;
			owner.l =
				(int) (verticalScrollExtent * middleScreenPos / verticalScrollRange);
			owner.k = Math.min(verticalScrollExtent,
				(verticalScrollExtent * verticalScrollExtent / verticalScrollRange));
		}

		if (owner.u) {
			final float middleScreenPos =
					offsetX + horizontalScrollExtent / 2.0f;
			owner.o = (int) (horizontalScrollExtent * middleScreenPos / horizontalScrollRange);
			owner.n = Math.min(horizontalScrollExtent,
					(horizontalScrollExtent * horizontalScrollExtent / horizontalScrollRange));
		}

		if (owner.v == 0 || owner.v == 1) {
			owner.l(1);
		}
	}
}
