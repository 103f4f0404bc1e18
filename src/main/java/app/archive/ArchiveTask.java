/*
 * Carries an owner and an item to the main thread, where run appends the item to the owner's
 * observable list.
 */
package app.archive;

import androidx.databinding.ObservableArrayList;

import app.adapter.CodeTextWatcher;

/**
 * Main-thread step of a background task, picked by kind; kind 9 adds a built project item to the
 * list of its CodeTextWatcher.
 */
public final class ArchiveTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object item;

    public ArchiveTask(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    /**
     * run adds item whatever kind holds; owner must be a CodeTextWatcher whose target is an
     * ObservableArrayList, which tells its listeners about the new item.
     */
    @Override
    public void run() {
        ((ObservableArrayList) ((CodeTextWatcher) owner).target).add(item);
    }
}
