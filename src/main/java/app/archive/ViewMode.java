/*
 * Enumerates the row layouts, each tying a stored number to two layout flags and a column count;
 * fromValue maps a stored number back to its constant by scanning values().
 */
package app.archive;

/**
 * How a folder's rows are laid out. value is what the "item_view_type" preferences store.
 */
public enum ViewMode {
    SIMPLE(1, false, false, 1),
    DETAILS(2, true, false, 1),
    GRID(3, false, true, 4),
    GRID_SMALL(4, false, true, 6),
    DETAILS_PATH(5, true, false, 1),
    INSTALLED_APPS(6, true, false, 1);

    public final int value;
    public final boolean isDetailed;
    public final boolean grid;
    /**
     * Columns per row: 1 for every list layout, 4 for GRID and 6 for GRID_SMALL.
     */
    public final int spanCount;

    ViewMode(int value, boolean isDetailed, boolean grid, int spanCount) {
        this.value = value;
        this.isDetailed = isDetailed;
        this.grid = grid;
        this.spanCount = spanCount;
    }

    /**
     * An unknown value gives DETAILS, the default view.
     */
    public static ViewMode fromValue(int value) {
        // Linear scan over the six constants; for example, 4 returns GRID_SMALL, while 0 or 7
        // match nothing and fall through.
        for (ViewMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return DETAILS;
    }
}
