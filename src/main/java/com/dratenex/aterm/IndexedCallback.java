package com.dratenex.aterm;

import androidx.lifecycle.Observer;

import app.storage.StorageViewModel;

import java.util.List;

/**
 * Observer whose role depends on kind. 4: the bookmark list of a StorageViewModel; bookmarks are
 * listed after the storage volumes in mountPoints, each once.
 */
public final class IndexedCallback implements Observer {
    public final int kind;
    public final Object target;

    public IndexedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        StorageViewModel model = (StorageViewModel) target;
        if (value == null) {
            return;
        }
        for (Object bookmark : (List) value) {
            if (!model.mountPoints.contains(bookmark)) {
                model.mountPoints.add(bookmark);
            }
        }
    }
}
