/*
 * Holds the observable list of saved commands and starts loading them when constructed.
 */
package app.session;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.files.AppExecutors;
import app.task.DispatchTask;

import com.dratenex.aterm.DispatchObserver;
import com.dratenex.base.BaseApp;
import com.dratenex.nmm.db.TextEditDatabase;

import androidx.databinding.ObservableArrayList;

import app.tasks.ArchiveTaskRunner;

public class SessionViewModel
extends ViewModel {
    public final ArchiveTaskRunner repository;
    public final ObservableArrayList<SavedState> items;
    /**
     * Set once the saved items have arrived; until then items is not the saved list.
     */
    public boolean loaded;

    public SessionViewModel() {
        AppExecutors appExecutors;
        this.items = new ObservableArrayList();
        // Captures the database executors in appExecutors so the load below can use their io
        // executor.
        this.repository = new ArchiveTaskRunner(TextEditDatabase.getInstance(BaseApp.instance).getCommandDao(), appExecutors = BaseApp.instance.dbExecutor);
        this.items.clear();
        MutableLiveData liveData = new MutableLiveData();
        // The task gets liveData and runs on the io executor. observeForever has no lifecycle
        // owner, and because LiveData hands a new observer its latest value, a result set before
        // the observer is attached is still delivered.
        appExecutors.ioExecutor.execute(new DispatchTask(6, this.repository, liveData));
        liveData.observeForever(new DispatchObserver(13, this));
    }
}
