/*
 * Relays a SpannedBuffer's edit events to the HexView it wraps, acting as both SpanListener and
 * SpanObserver. After each change it also refreshes the view's line width and hides editor
 * overlays when the length changed.
 */
package app.commons.hex;

import span.SpanListener;
import span.SpanObserver;

public final class SpanAdapter implements SpanListener, SpanObserver {
	/**
	 * SpannedBuffer casts every SpanObserver it finds to SpanAdapter to reach this field, so any
	 * observer span set on that buffer must be of this class.
	 */
	public final HexView target;

	public SpanAdapter(HexView view) {
		this.target = view;
	}

	@Override
	public final void beforeChange(SpannedBuffer buffer, long position, long oldLength, long newLength) {
	    target.notifyBeforeChange(buffer, position, oldLength, newLength);
	}
	
	@Override
	public final void afterChange(SpannedBuffer buffer, long position, long oldLength, long newLength) {
	    target.notifyAfterChange(buffer, position, oldLength, newLength);
        target.refreshLayoutLineWidth();
        // Overlays stay up for a same-length overwrite and are hidden only when bytes were added
        // or removed.
        if (oldLength != newLength) {
            target.hideEditorOverlays();
        }
	}

	@Override
	public final void finish(SpannedBuffer buffer) {
	    target.notifyTextReplaced(buffer);
	}
}
