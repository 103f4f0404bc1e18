/*
 * Holds the observable state that a storage browser binds to: the entry list, a loading flag, the
 * current path, labels, flags and the list of mount points. The constructor stores its settings
 * and then loads the first path at once. loadPath marks loading and the path on the calling thread
 * and hands the work to the io executor. UpdateTask in this package is the shown code that fills
 * entries and sets isLoading back to false. observeMountPoints rebuilds mountPoints from the
 * mounted volumes plus the app data directory and then watches the bookmark repository.
 */
package app.storage;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.archive.TaskRunnable;
import app.files.AppExecutors;
import app.vfs.FilePath;
import app.mount.StorageVolume;
import app.util.LruCache2;

import com.dratenex.aterm.IndexedCallback;
import com.dratenex.base.BaseApp;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public final class StorageViewModel extends ViewModel {

    public final ObservableArrayList entries;

    public final MutableLiveData isLoading;

    public final ObservableField currentPath;


    public final ObservableBoolean sortOrder;

    public final ObservableBoolean sortDirection;

    public final MutableLiveData status;

    public final ObservableField pathLabel;

    public final ObservableField titleLabel;

    public final int rootId;

    public final String rootPath;

    public final String[] names;

    public final LruCache2 fileCache;

    public final ObservableArrayList mountPoints;


    public final AppExecutors appConfig;

    public final void observeMountPoints(final androidx.appcompat.app.AppCompatActivity owner) {

        // With no lifecycle owner nothing is cleared or observed.
        if(owner == null) {
            return;
        }

        final ObservableArrayList mountPoints = this.mountPoints;

        mountPoints.clear();

        // The list returned for the app instance is walked as StorageVolume objects.
        final ArrayList volumeList = (ArrayList) com.bumptech.glide.d_2.G(BaseApp.instance);
        final Iterator volumeIter = volumeList.iterator();
        StorageVolume volume;

        while(volumeIter.hasNext()) {

            volume = (StorageVolume) volumeIter.next();

            // Only volumes whose state is exactly "mounted" are listed.
            if("mounted".equals(volume.getState())) {

                final StorageItem storageItem = new StorageItem(volume);

                mountPoints.add(storageItem);
            }
        }

        // The parent of the app's files directory is always appended last, after the volumes.
        mountPoints.add(new FileStorageItem(BaseApp.instance.getFilesDir().getParentFile()));

        final IndexedCallback accessorCb = new IndexedCallback(4, this);

        // LiveData.observe ties this observer to the owner's lifecycle, so it is dropped when the
        // owner is destroyed.
        BaseApp.instance.getBookmarkRepository().load().observe(owner, accessorCb);
    }

    public final void loadPath(final FilePath path) {

        final MutableLiveData resultHolder = isLoading;

        // MutableLiveData.setValue must be called on the main thread, so loadPath must be too.
        resultHolder.setValue(true);

        final ObservableField archiveHolder = currentPath;

        archiveHolder.set(path);

        final AppExecutors _this = appConfig;

        final TaskRunnable taskRun = new TaskRunnable(11, this, path);

        _this.ioExecutor.execute(taskRun);
    }

    public StorageViewModel(int i, String str, FilePath f, String[] sArr, boolean n, String str2, String str3){
        super();
        this.entries = new ObservableArrayList();
        this.isLoading = new MutableLiveData();
        this.currentPath = new ObservableField();
        this.status = new MutableLiveData();
        this.pathLabel = new ObservableField();
        this.titleLabel = new ObservableField();
        this.sortOrder = new ObservableBoolean();
        this.sortDirection = new ObservableBoolean();
        // The loading flag, current path and executor that loadPath uses are all assigned above,
        // so the call on the last line cannot meet a null field.
        this.fileCache = new LruCache2(8);
        this.appConfig = BaseApp.instance.dbExecutor;
        this.mountPoints = new ObservableArrayList();
        this.rootId = i;
        this.rootPath = str;
        this.names = sArr;
        this.sortOrder.set(n);
        this.pathLabel.set(str2);
        // sortDirection is true exactly when the text given for pathLabel is non-empty.
        this.sortDirection.set(!TextUtils.isEmpty(str2));
        this.titleLabel.set(str3);
        this.loadPath(f);
    }
}
