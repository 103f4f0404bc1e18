/*
 * Applies the outcome of saving a SharedFile once its LiveData posts a Boolean; nothing changes
 * unless the value is true. Kind 0 puts a UriStorageItem into the chooser fragment's mountPoints.
 * Any other kind puts a RecentItem into the progress list of the FileManagerActivity's navigator.
 * position is the index to replace, or -1 to append. After a replacement, the previous item's path
 * is passed to follow-up work. In the activity case, providers whose root lies under the old
 * location are moved under the new one.
 */
package app.filechooser;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import app.actions.ActionDispatcher;
import app.archive.ArchiveAddBrowser;
import app.archive.ArchiveMainViewModel;
import app.archive.TaskRunnable;
import app.files.AppExecutors;
import app.files.EventBus;
import storage.ProviderItem;
import storage.RecentItem;
import app.model.Record;
import app.model.SharedFile;
import app.storage.StorageItem;
import app.storage.UriStorageItem;
import app.tasks.ArchiveTaskRunner;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.OperationRunner;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.nmm.ResultObserver2;

public final class FileOperationObserver implements Observer {
    public final int kind;
    /**
     * A FileChooserFragment for kind 0 and a FileManagerActivity for any other kind; onChanged
     * casts it accordingly.
     */
    public final Object target;
    public final SharedFile entry;
    /**
     * The index to replace in the target list, or -1 to append.
     */
    public final int position;

    public FileOperationObserver(Object target, SharedFile entry, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public final void onChanged(Object value) {
        SharedFile entry;
        switch (kind) {
            case 0: {

                FileChooserFragment fragment = (FileChooserFragment) target;
                Boolean flag = (Boolean) value;
                // Null and false both leave the list unchanged.
                if (flag != null && flag) {
                    entry = this.entry;
                    int pos = this.position;
                    UriStorageItem uriItem = new UriStorageItem(entry);
                    if (pos != -1) {
                        // set returns the item being replaced, and its path is the old location.
                        StorageItem prevUri = (StorageItem) fragment.viewModel.mountPoints.set(pos, uriItem);
                        FilePath oldPath = prevUri.getPath();
                        FilePath newPath = uriItem.getPath();
                        // With an old path, a TaskRunnable runs on the session repository's I/O
                        // executor. A ResultObserver2 holding the old and new paths watches its
                        // LiveData through observeForever, which is not tied to any lifecycle.
                        if (oldPath != null) {
                            ActionDispatcher sessionRepository = BaseApp.instance.getSessionRepository();
                            ArchiveTaskRunner runner = (ArchiveTaskRunner) sessionRepository.target;
                            MutableLiveData liveData = new MutableLiveData();
                            AppExecutors dbExecutor = (AppExecutors) runner.executors;
                            dbExecutor.ioExecutor.execute(new TaskRunnable(18, runner, liveData));
                            liveData.observeForever(new ResultObserver2(oldPath, newPath, sessionRepository, 5));
                        }
                    } else {
                        fragment.viewModel.mountPoints.add(uriItem);
                    }
                    // Posted after both the replace and the append branch.
                    EventBus.INSTANCE.post("files.action.updateDevice");
                }
                break;
            }
            default: {

                FileManagerActivity activity = (FileManagerActivity) target;
                Boolean flag = (Boolean) value;
                int disposeAlpha = FileManagerActivity.DEFAULT_FLAG;
                if (flag != null && flag) {
                    entry = this.entry;
                    int pos = this.position;
                    RecentItem fileItem = new RecentItem(entry);
                    if (pos != -1) {
                        // The same replace-or-append rule is applied to the navigator's progress
                        // list, and set returns the previous item.
                        storage.StorageItem prev = (storage.StorageItem) activity.navigator.progress.set(pos, fileItem);
                        FilePath oldPath = prev.getPath();
                        if (oldPath != null) {
                            ArchiveMainViewModel navigator = activity.navigator;
                            // getClass() throws if the navigator is null, before the operation is
                            // created.
                            navigator.getClass();
                            OperationRunner.execute(new ArchiveAddBrowser(activity, oldPath, navigator));
                        }
                        // Re-point providers whose root lies under the replaced location.
                        for (ProviderItem providerItem : (Iterable<ProviderItem>) activity.navigator.errors) {
                            final Record record = providerItem.provider;
                            final Record provider2 = providerItem.provider;
                            final String checksum = record.checksum;
                            FilePath root;
                            // An empty checksum stands for the registry's root path; any other
                            // checksum is parsed as a path.
                            if (TextUtils.isEmpty(checksum)) {
                                root = FileSystemRegistry.rootPath;
                            } else {
                                root = FileSystemRegistry.parse(checksum);
                            }
                            // A root under the old path keeps its relative part, which is resolved
                            // against the new item's path; for example, old/sub becomes new/sub.
                            if (root.isUnder(prev.getPath())) {
                                String relativePath = root.getRelativePath(prev.getPath());
                                FilePath newPath = fileItem.getPath().resolve(relativePath);
                                // The checksum field takes the new root's path string, then the
                                // row is notified and the record is passed to helper.query.
                                provider2.checksum = newPath.getPath();
                                providerItem.notifyPropertyChanged(25);
                                activity.navigator.helper.query(provider2);
                            }
                        }
                    } else {
                        activity.navigator.progress.add(fileItem);
                    }
                }
                break;
            }
        }
    }
}
