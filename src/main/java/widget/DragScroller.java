package widget;

/**
 * Scroller kept in a DragState while a drag scrolls the text; it declares no members of its own.
 */
public final class DragScroller {
}
