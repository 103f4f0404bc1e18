/*
 * Loads servers from the terminal database when created and again on each load call. Results
 * arrive through LiveData and ServerListObserver, which rebuilds servers.
 */
package servers;

import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import app.db.statements.DatabaseQuery;
import app.repository.RepositoryHolder;

import com.dratenex.aterm.db.ATermDatabase;
import com.dratenex.base.BaseApp;

import server.ServerListObserver;

/**
 * The rows of the new-terminal dialog: a local terminal first, then the saved SSH servers in
 * their stored order. repository holds the server DAO and the executors its tasks run on.
 */
public final class ServerListViewModel extends ViewModel {
    public final ObservableArrayList servers = new ObservableArrayList();
    public final RepositoryHolder repository;

    public ServerListViewModel() {
        BaseApp app = BaseApp.instance;
        // The repository gets the database's DAO and the app's executors; the server list itself
        // is read through load.
        this.repository = new RepositoryHolder(ATermDatabase.getInstance(app).getDao(), app.dbExecutor, false);
        load();
    }

    /**
     * Reads the saved servers on the io executor; the observer puts them in the list.
     */
    public final void load() {
        // Each call makes its own LiveData; postValue from the io thread hands the result to the
        // main thread, where the observer runs.
        final MutableLiveData result = new MutableLiveData();
        final RoomDatabase database = ATermDatabase.getInstance(BaseApp.instance);
        BaseApp.instance.dbExecutor.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                result.postValue(DBUtil.performBlocking(database, true, false, new DatabaseQuery(1)));
            }
        });
        // observeForever needs no lifecycle owner, so the observer fires even with no screen
        // attached.
        result.observeForever(new ServerListObserver(this, 0));
    }
}
