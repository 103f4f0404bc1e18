/*
 * Applies a batch of items to a StorageViewModel's entries. Mode 0 replaces the whole list and
 * clears the loading flag; any other mode appends only items not already present and leaves the
 * flag alone. It writes LiveData with setValue, so it must run on the main thread.
 */
package app.storage;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.databinding.ObservableArrayList;

public final class UpdateTask implements Runnable {

    public final int mode;

    public final ArrayList items;
    public final StorageViewModel viewModel;

    @Override
    public final void run() {

        switch(mode) {

            case 0 :

                final StorageViewModel _this = viewModel;

                final ObservableArrayList entries = _this.entries;

                // Clearing and then adding all items sends two change notifications to list
                // observers.
                entries.clear();

                final ArrayList entries1 = items;

                entries.addAll(entries1);

                _this.isLoading.setValue(false);

            break;

            default :

                final StorageViewModel viewModel = this.viewModel;

                final ObservableArrayList newEntries = viewModel.entries;

                ArrayList list = items;

                final Iterator entryIter = list.iterator();

                StorageEntry res;

                while(entryIter.hasNext()) {

                    res = (StorageEntry) entryIter.next();

                    // indexOf compares with equals, which StorageEntry does not override, so an
                    // item is skipped only when that same object is already listed.
                    if(newEntries.indexOf(res) == -1) {

                        newEntries.add(res);
                    }
                }

            break;
        }
    }

    public UpdateTask(StorageViewModel _this, ArrayList items, int mode){
        this.mode = mode;
        this.viewModel = _this;
        this.items = items;
    }
}
