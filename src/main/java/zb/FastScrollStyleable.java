/*
 * Holds the fast-scroll attribute ids in the index order a styled-attributes lookup reads them.
 * The class is never instantiated.
 */
package zb;

import in.mfile.R;

/**
 * The attributes FastScrollRecyclerView reads, by index: 0 whether the fast-scroll bar is shown,
 * 1 its thumb (a state list), 2 its track.
 */
public final class FastScrollStyleable {
    /**
     * Moving an id here changes the index the reader finds it at.
     */
    public static final int[] ATTRS = {
            R.attr.fastScrollEnabled, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable};

    private FastScrollStyleable() {
    }
}
