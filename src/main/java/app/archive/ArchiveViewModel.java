/*
 * Gathers information about a list of files for a properties screen. A FileInfoOperation starts at
 * construction and reports through one NativeRefHandle listener. onCleared detaches and cancels
 * that operation and also flags the checksum config, so a running hash stops.
 */
package app.archive;

import androidx.lifecycle.ViewModel;

import androidx.databinding.ObservableArrayList;
import app.operation.FileInfoOperation;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.List;

public final class ArchiveViewModel extends ViewModel {
    public final ArrayList items;
    public final FileInfoOperation model;
    public final ObservableArrayList pending;
    public final NativeRefHandle listener;
    public AppFilterOptions selection;
    public ArchiveConfig cache;

    static {
        NativeUtil.classesInit0(7);
    }

    public ArchiveViewModel(List files) {
        this.pending = new ObservableArrayList();
        this.listener = new NativeRefHandle(this, 1);
        if (files instanceof ArrayList) {
            // An ArrayList argument is kept as it is, so items shares it with the caller; any
            // other list is copied.
            this.items = (ArrayList) files;
        } else {
            this.items = new ArrayList<>(files.size());
            this.items.addAll(files);
        }
        this.model = new FileInfoOperation(files);
        this.pending.add(new IntHolder(0));
        this.model.addOnPropertyChangedCallback(this.listener);
        this.model.start(this.listener);
    }

    @Override
    public final void onCleared() {
        // The info task stops and no longer reaches this model; so does the checksum work.
        this.model.removeOnPropertyChangedCallback(this.listener);
        this.model.cancelled = true;
        // cache is null until a checksum config is assigned. When set, its flag ends
        // ResultRunnable's read loop.
        if (this.cache != null) {
            this.cache.encrypted = true;
        }
    }
}
