/*
 * Holds the state of the sort and view popup: the starting and chosen view modes plus the sort
 * numbers. onClick updates them, and each click is announced with one notifyChange.
 */
package app.archive;

import android.view.View;

import app.files.SortOrders;
import androidx.databinding.BaseObservable;

import in.mfile.R;

public final class CompressionSettings extends BaseObservable {
    public final ViewMode source;
    public ViewMode target;
    public final int method;
    public final boolean multiVolume;
    public int level;
    public boolean encrypted;
    public boolean sorted;

    public CompressionSettings(ViewMode source, ViewMode target, int method, int level, boolean locked) {
        this.source = source;
        this.target = target;
        // method and level each pass through SortOrders twice. toSortIndex gives the stored number
        // and isSortKey gives a flag, so method also sets multiVolume and level also sets
        // encrypted.
        this.method = SortOrders.toSortIndex(method);
        this.multiVolume = SortOrders.isSortKey(method);
        this.level = SortOrders.toSortIndex(level);
        this.encrypted = SortOrders.isSortKey(level);
        this.sorted = locked;
    }

    /**
     * A button of the sort and view popup: a view mode, or what the folder is sorted by (1 name,
     * 3 size, 5 date, 7 type, as SortOrders numbers them; the reverse box adds 1).
     */
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_grid) {
            this.target = ViewMode.GRID;
        } else if (id == R.id.view_grid_small) {
            this.target = ViewMode.GRID_SMALL;
        } else if (id == R.id.view_details) {
            this.target = ViewMode.DETAILS;
        } else if (id == R.id.view_list) {
            this.target = ViewMode.SIMPLE;
        } else if (id == R.id.sort_name) {
            // A sort button overwrites level with the plain number, and encrypted keeps the flag
            // it got at construction.
            this.level = 1;
        } else if (id == R.id.sort_size) {
            this.level = 3;
        } else if (id == R.id.sort_date) {
            this.level = 5;
        } else if (id == R.id.sort_type) {
            this.level = 7;
        }
        // Fires even for an unknown button, which changes nothing.
        notifyChange();
    }
}
