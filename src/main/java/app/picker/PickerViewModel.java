/*
 * Holds the state behind the app picker sheets: the observable list of apps for an intent, a flag
 * for an empty result, and the chosen app. c queries the PackageManager, sorts the results and
 * replaces the list. d queues an association insert into a Room database on an I/O executor. The
 * dialogs call c from onCreate and observe navigation to enable their buttons.
 */
package app.picker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.actions.ActionDispatcher2;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import app.db.statements.CompositeCache;
import app.files.AppExecutors;
import app.hex.state.SavedStateByteOutput;
import app.model.Association;

import com.dratenex.base.BaseApp;
import com.dratenex.protect.NativeUtil;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableArrayList;

import java.util.ArrayList;
import java.util.Collections;

public final class PickerViewModel extends ViewModel {
    public boolean loading = false;
    /**
     * True when the last query found no activity; it is set only after the list has been refilled.
     */
    public final ObservableBoolean liveEvent = new ObservableBoolean(false);
    public final ObservableArrayList events = new ObservableArrayList();
    /**
     * The chosen AppInfo, or null while nothing is chosen.
     */
    public final MutableLiveData navigation = new MutableLiveData();

    public final ActionDispatcher2 repository;

    static {
        NativeUtil.classesInit0(196);
    }


    public PickerViewModel(ActionDispatcher2 repository) {
        this.repository = repository;
    }

    /**
     * Lists the activities that take intent, by label; none is chosen yet. liveEvent tells that
     * none was found.
     */
    public final void c(Intent intent) {
        this.loading = true;
        PackageManager packageManager = BaseApp.instance.getPackageManager();
        ArrayList apps = new ArrayList();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            AppInfo app = new AppInfo(packageManager, info);
            app.viewModel = this;
            apps.add(app);
        }
        Collections.sort(apps);
        // Clears the choice before the rows change, so an app from an earlier query cannot stay
        // chosen.
        this.navigation.setValue(null);
        this.events.clear();
        this.events.addAll(apps);
        this.liveEvent.set(apps.isEmpty());
        this.loading = false;
    }

    /**
     * Stores association, replacing the one kept for its extension.
     */
    public final void d(Association association) {
        // The insert runs on the I/O executor and blocks only there through performBlocking, so
        // the caller just queues the work.
        SavedStateByteOutput repository = (SavedStateByteOutput) this.repository.target;
        CompositeCache dao = (CompositeCache) repository.state;
        ((AppExecutors) repository.owner).ioExecutor.execute(() -> DBUtil.performBlocking((RoomDatabase) dao.first, false, true, connection -> {
            ((EntityInsertAdapter) dao.second).insert(connection, association);
            return null;
        }));
    }

}
