/*
 * Turns every adapter change notification into one full tab rebuild, ignoring positions, counts
 * and payloads. Every notification, however small, therefore costs a complete rebuild.
 */
package app.ui.tabs;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter observer; kind 0: any change of the pager's adapter rebuilds the tabs of the
 * TabMediator in target.
 */
public final class PagerAdapterObserver extends RecyclerView.AdapterDataObserver {
    public final int kind;
    public final Object target;

    public PagerAdapterObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Neither this method nor the ones below check kind, so target must be a TabMediator whatever
     * the kind, or the cast fails.
     */
    @Override
    public void onChanged() {
        ((TabMediator) this.target).populateTabs();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        ((TabMediator) this.target).populateTabs();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        ((TabMediator) this.target).populateTabs();
    }

    /**
     * Insertions, removals and moves get the same full rebuild as a plain change.
     */
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        ((TabMediator) this.target).populateTabs();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        ((TabMediator) this.target).populateTabs();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        ((TabMediator) this.target).populateTabs();
    }
}
