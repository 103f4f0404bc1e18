/*
 * List observer that answers every change of the observed list with a full refresh of the adapter.
 */
package databinding;

import androidx.databinding.ObservableList;

import imageviewer.ImageGridAdapter;

/**
 * Observer an ImageGridAdapter registers on its image list while attached, so every change of
 * the list reaches the pages and the page lifecycle bookkeeping.
 */
public final class ChangeListener2 extends ObservableList.OnListChangedCallback {
    public final ImageGridAdapter adapter;

    public ChangeListener2(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(ObservableList sender) {
        // Rebinds every item, then refreshes the selection if one exists.
        adapter.notifyDataSetChanged();
        if (adapter.selection != null) {
            adapter.selection.update(true);
        }
    }

    @Override
    public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
        // Each range callback ignores its positions and falls back to the full refresh in
        // onChanged.
        onChanged(sender);
    }

    @Override
    public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
        onChanged(sender);
    }

    @Override
    public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
        onChanged(sender);
    }

    @Override
    public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
        onChanged(sender);
    }
}
