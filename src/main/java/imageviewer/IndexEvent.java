/*
 * Immutable pair of a page index and whether moving to it should animate, as posted through
 * ImageViewModel.deleteEvent.
 */
package imageviewer;

public final class IndexEvent {
    public final int index;
    public final boolean smoothScroll;

    public IndexEvent(int index, boolean smoothScroll) {
        this.index = index;
        this.smoothScroll = smoothScroll;
    }
}
