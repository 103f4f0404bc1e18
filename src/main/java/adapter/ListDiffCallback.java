/*
 * DiffUtil asks the two sizes first, then areItemsTheSame for candidate pairs and
 * areContentsTheSame only for pairs that matched, to work out which rows to insert, remove, move
 * or rebind.
 */
package adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares the shown list with a freshly loaded one. Entries stand for the same row when they
 * are equal (a file entry equals another for the same file); their contents are then the same
 * object or not.
 */
public final class ListDiffCallback extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public ListDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        // Two null entries count as the same row; a null against a non-null entry never does.
        return oldItem == null ? newItem == null : oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity, not equals: an equal but freshly created entry counts as changed, so DiffUtil
        // rebinds its row.
        return this.oldList.get(oldItemPosition) == this.newList.get(newItemPosition);
    }
}
