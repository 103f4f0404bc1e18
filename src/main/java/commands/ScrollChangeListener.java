/*
 * Three callbacks for a pager: the position with its fractional offset while moving, the page it
 * settles on, and changes of scroll state.
 */
package commands;

/**
 * Told as a pager scrolls: the page and offset while it moves, the page it settles on, and the
 * scroll state.
 */
public interface ScrollChangeListener {
    void onPageScrolled(int position, float offset);

    void onPageSelected(int position);

    void onScrollStateChanged(int state);
}
