/*
 * Reacts to a LiveData change according to kind. For kind 3 the value is a synced FilePath, which
 * is handed to the CodeTextWatcher in target; every other kind ignores the value.
 */
package com.dratenex.aterm;

import androidx.lifecycle.Observer;

import app.adapter.CodeTextWatcher;
import app.vfs.FilePath;

/**
 * Observer whose role depends on kind. 3: a file of the project tree (CodeTextWatcher) whose
 * document tree has been synced; the file is then opened, and a null value (the sync failed)
 * opens nothing.
 */
public final class ActionCallback implements Observer {
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 3: {
                // The cast accepts null, so the check below is what keeps a failed sync from
                // reaching submitTask.
                FilePath file = (FilePath) value;
                if (file != null) {
                    ((CodeTextWatcher) target).submitTask(file);
                }
                return;
            }
        }
    }
}
