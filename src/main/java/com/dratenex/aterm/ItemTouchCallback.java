/*
 * Serves as one ItemTouchHelper callback for several lists, with kind choosing the behaviour and
 * the type that owner is cast to. Kinds 0, 1, 2 and the default allow drag only and reorder the
 * owner's ObservableList when an item moves. Kind 3 allows swipe only, removing the swiped entry
 * from a ClipboardDialog and closing it once nothing is left. A kind paired with an owner of a
 * different type fails with a ClassCastException at the first move or swipe.
 */
package com.dratenex.aterm;

import com.dratenex.nmm.CustomFunctionActivity;
import com.dratenex.nmm.TextEditorActivity;

import app.dialogs.ClipboardDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.settings.DismissibleDialogFragment;
import app.files.ObservableList;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Selects the owner type: 0 CustomExtraKeysActivity, 1 CustomFunctionActivity, 2
     * TextEditorActivity, 3 ClipboardDialog, anything else DismissibleDialogFragment.
     */
    public final int kind;
    public final Object owner;

    public ItemTouchCallback(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    private final void onExtraKeySwiped(RecyclerView.ViewHolder viewHolder) {
    }

    private final void onFunctionSwiped(RecyclerView.ViewHolder viewHolder) {
    }

    private final void onTabSwiped(RecyclerView.ViewHolder viewHolder) {
    }

    private final void onListItemSwiped(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        switch (kind) {
            case 0:
                // The drag flags are ItemTouchHelper direction bits: 15 is UP|DOWN|LEFT|RIGHT, 3
                // is UP|DOWN, 12 is LEFT|RIGHT, and swipe flag 16 is START.
                return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
            case 1:
                return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
            case 2:
                return ItemTouchHelper.Callback.makeMovementFlags(12, 0);
            case 3:
                return ItemTouchHelper.Callback.makeMovementFlags(0, 16);
            default:
                return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        switch (kind) {
            case 0: {
                int start = source.getAdapterPosition();
                int end = target.getAdapterPosition();

                ObservableList data = ((CustomExtraKeysActivity) owner).viewModel.keyEvents;
                if (data != null) {
                    // Move the item one step at a time so every position in between shifts
                    if (start < end) {
                        // Moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the dragged item
                        // lands at 4 and items 2 to 4 each shift up one place.
                        for (int i = start; i < end; ) {
                            int nextIndex = i + 1;
                            data.swap(i, nextIndex);
                            i = nextIndex;
                        }
                    } else {
                        // Moving from 4 to 1 swaps (4,3), (3,2) and (2,1), so items 1 to 3 each
                        // shift down one place.
                        for (int i = start; i > end; i--) {
                            data.swap(i, (i - 1));
                        }
                    }
                }
                return true;
            }
            case 1: {
                int start = source.getAdapterPosition();
                int end = target.getAdapterPosition();

                ObservableList data = ((CustomFunctionActivity) owner).adapter.items;
                if (data != null) {
                    // A single swap exchanges only the two positions; moving 0 to 3 trades items 0
                    // and 3 and leaves 1 and 2 where they were.
                    data.swap(start, end);
                }
                return true;
            }
            case 2: {
                int start = source.getAdapterPosition();
                int end = target.getAdapterPosition();

                ObservableList data = ((TextEditorActivity) owner).bufferManager.items;
                if (data != null) {
                    data.swap(start, end);
                }
                return true;
            }
            case 3:
                // Kind 3 has no drag flags, so no move is ever accepted.
                return false;
            default: {
                int start = source.getAdapterPosition();
                int end = target.getAdapterPosition();

                ObservableList data = ((DismissibleDialogFragment) owner).settings.subtitles;
                if (data != null) {
                    data.swap(start, end);
                }
                return true;
            }
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        switch (kind) {
            // These kinds have no swipe flags, so swipes do not reach this method for them.
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                ClipboardDialog f = (ClipboardDialog) owner;
                int position = viewHolder.getAdapterPosition();
                // getAdapterPosition returns -1 once the holder is no longer bound, so the range
                // check keeps remove from failing on a stale holder.
                if (position >= 0 && position < f.model.countValue.size()) {
                    f.model.countValue.remove(position);
                }
                // Swiping away the last entry closes the dialog.
                if (f.model.countValue.isEmpty()) {
                    f.dismiss();
                }
                break;
            default:
                return;
        }
    }
}
