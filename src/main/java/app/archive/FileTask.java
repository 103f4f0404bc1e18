/*
 * Runs one of 27 background or main-thread jobs, chosen by taskKind, on three untyped payload
 * slots that each branch casts back to the types it needs. Branches fall into groups: file
 * creation and saving, image list updates, font copying, blocking Room database writes, and
 * confirmation dialogs. Results go back in one of three ways: MutableLiveData.postValue, a
 * ResultListener callback, or a follow-up Runnable posted to a main executor. Branches 5, 6 and 8
 * do their I/O here and then post a list update to mainExecutor. Branch 7 is the main-thread end
 * of the image scan built in MultiTaskRunnable.
 */
package app.archive;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.dratenex.base.BaseApp;
import com.dratenex.files.db.AppDatabase_Impl;
import com.dratenex.hexedit.viewmodel.HexDocument;

import in.mfile.R;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.DaoInsertStep;

import listeners.ResultListener;
import app.dialog4.ConfirmDialogFragment;
import app.db.statements.DatabaseOpener;
import app.db.statements.KeyedDbAction;
import app.db.statements.CompositeCache;
import app.db.statements.ListPopupHolder;
import app.db.statements.DatabaseQuery;
import androidx.room.util.DBUtil;
import app.dialogs.UmountConfirmDialog;
import app.dialogs.OverwriteConfirmDialog;
import app.emoji.BackgroundFontLoader;
import app.emoji.FontConfig;
import emoji.EmojiLoader;
import app.emoji.LoadCallback;
import app.model.SharedFile;
import app.model.Association;
import app.model.Record;
import app.settings.SettingsFragment;
import app.filelist.FileListModel;
import app.files.AppExecutors;
import app.files.AppUtils;
import app.projects.ProjectNode;
import app.adapter.CodeTextWatcher;
import app.vfs.FilePath;
import app.vfs.IoUtils;
import app.history.DeleteByIdStatement;
import app.history.DeleteStatement;
import app.tasks.ArchiveTaskRunner;
import searchtext.SearchTextDaoImpl;
import imageviewer.ImageFileInfo;
import imageviewer.ListUpdateTask;
import imageviewer.ImageViewModel;
import imageviewer.IndexEvent;
import app.files.task.FileEntry;
import androidx.databinding.ObservableArrayList;
import app.operation.CopyProgressTracker;
import app.operation.ProgressListener;
import app.operation.OpResult;
import app.operation.OptionFlags;
import app.operation.CopyProgressListener;
import app.hex.model.EntryKey;
import app.hex.state.SavedStateByteOutput;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.storage.access.UmountSessionState;
import androidx.room.RoomDatabase;
import dao.CommandDao;
import app.repository.RepositoryHolder;
import app.task.ActionTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runnable that performs one of several file, database or dialog tasks, selected by its kind.
 */
public final class FileTask implements Runnable {
    /**
     * Selects the branch in run(); 0 to 25 have their own cases and any other value falls through
     * to the default branch.
     */
    public final int taskKind;
    /**
     * The meaning of primary, secondary and tertiary depends entirely on taskKind; a payload that
     * does not match its kind fails with ClassCastException when run() casts it.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    /**
     * Fixes kind 3, which creates the child called name under parent and posts a FileEntry to
     * result.
     */
    public FileTask(FilePath parent, String name, MutableLiveData result) {
        taskKind = 3;
        this.primary = parent;
        this.secondary = name;
        this.tertiary = result;
    }

    /**
     * The first argument is stored in secondary and the second in primary. For example,
     * NativeAdapter's call new FileTask(repository, rows, live, 10) puts repository in secondary
     * and rows in primary, which matches the casts in case 10.
     */
    public FileTask(Object secondary, Object primary, Object tertiary, int taskKind) {
        this.taskKind = taskKind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Fixes kind 7. MultiTaskRunnable builds this with the sorted image list and posts it to the
     * main executor.
     */
    public FileTask(ImageViewModel viewModel, ArrayList images, FilePath current) {
        taskKind = 7;
        this.secondary = viewModel;
        this.tertiary = images;
        this.primary = current;
    }

    @Override
    public final void run() {
        switch (taskKind) {
            case 0:
                ((FileListModel) this.secondary).computeFolderSizes((FilePath) this.primary, (List) this.tertiary);
                return;
            case 1:
                ((FileBrowserViewModel) this.secondary).submitResults((FilePath) this.primary, (List) this.tertiary);
                return;
            case 2: {
                BackgroundFontLoader loader = (BackgroundFontLoader) this.secondary;
                com.bumptech.glide.d_2 callback = (com.bumptech.glide.d_2) this.primary;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.tertiary;
                try {
                    // Both the null check below and any failure inside load land in the catch, so
                    // every failure goes through the same reporting path.
                    FontConfig config = com.bumptech.glide.c_2.k(loader.context);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    EmojiLoader metadataLoader = config.metadataLoader;
                    // The executor is assigned under the loader's lock and before load is called,
                    // so the load starts with this executor already set.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }
                    config.metadataLoader.load(new LoadCallback(callback, executor));
                } catch (Throwable e) {
                    // On failure the callback gets the exception and the pool is shut down, since
                    // no load will use it. On success the pool stays alive, and LoadCallback holds
                    // it.
                    callback.N(e);
                    executor.shutdown();
                }
                return;
            }
            case 3: {
                FilePath parent = (FilePath) this.primary;
                String name = (String) this.secondary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    FilePath child = parent.child(name);
                    // The new file is made through its file system's createNewFile.
                    // A child that fails the validity check is reported as FileEntry(2) with no
                    // file; any exception is reported as a default FileEntry.
                    app.vfs.DataSource source = app.vfs.FileSystemRegistry.findMount(child);
                    if (source.fileSystem.createNewFile(source.mountPoint, child)) {
                        FileEntry entry = new FileEntry(0);
                        entry.file = child;
                        // postValue is used because this runs off the main thread; LiveData
                        // delivers the entry to observers on the main thread.
                        result.postValue(entry);
                    } else {
                        result.postValue(new FileEntry(2));
                    }
                } catch (Exception e) {
                    result.postValue(new FileEntry());
                }
                return;
            }
            case 4: {
                HexDocument state = (HexDocument) this.secondary;
                FilePath file = (FilePath) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                // Mode "wt" opens for writing with truncation, so saving a shorter document leaves
                // no old bytes at the end of the file.
                try (ParcelFileDescriptor descriptor = file.openFileDescriptor("wt");
                     FileOutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor)) {
                    state.data.writeToChannel(stream.getChannel());
                } catch (Exception e) {
                    // Writing through the file channel failed; fall back to a buffered stream
                    try (BufferedOutputStream stream = new BufferedOutputStream(file.openOutputStream(), 65536)) {
                        state.data.writeToStream(stream);
                        file.release();
                    } catch (Exception e1) {
                        // Only the fallback's exception is kept; the channel attempt's exception
                        // is dropped.
                        state.loadError = e1;
                    }
                }
                // Loading is cleared and the state is posted on success and on failure, so
                // observers must check loadError to tell the two apart.
                state.setLoading(false);
                result.postValue(state);
                return;
            }
            case 5: {
                CodeTextWatcher repository = (CodeTextWatcher) this.secondary;
                FilePath file = (FilePath) this.primary;
                AppExecutors executors = (AppExecutors) this.tertiary;
                // Size, modification time and directory status are read here on the background
                // thread; only the finished node is passed to the main executor. The last boolean
                // is true for anything that is not a directory.
                ProjectNode item = new ProjectNode((ObservableArrayList) repository.target, null, 0, file.getSize(), file.getLastModified(), !file.isDirectory(), file, repository);
                executors.mainExecutor.execute(new ArchiveTask(9, repository, item));
                return;
            }
            case 6: {
                ImageViewModel viewModel = (ImageViewModel) this.secondary;
                FilePath file = (FilePath) this.primary;
                AppExecutors executors = (AppExecutors) this.tertiary;
                ImageFileInfo info = new ImageFileInfo(file);
                // A ListUpdateTask of kind 0 carries an added file; case 8 uses kind 1 after a
                // deletion.
                executors.mainExecutor.execute(new ListUpdateTask(viewModel, info, 0));
                return;
            }
            case 7: {
                ImageViewModel viewModel = (ImageViewModel) this.secondary;
                ArrayList images = (ArrayList) this.tertiary;
                FilePath current = (FilePath) this.primary;
                // The existing ObservableArrayList is refilled in place rather than replaced, so
                // observers bound to viewModel.images see the change; this branch runs on the main
                // executor.
                ObservableArrayList list = viewModel.images;
                list.clear();
                list.addAll(images);
                // Position of the current image in the new list, or -1 when absent
                int index = -1;
                int size = images.size();
                // The first match wins. For example, with images [a, b, c] and current b, index
                // becomes 1. MultiTaskRunnable appends current when the folder listing lacks it,
                // so on that path index is never -1.
                for (int position = 0; position < size; position++) {
                    if (((ImageFileInfo) images.get(position)).file.isSameFile(current)) {
                        index = position;
                        break;
                    }
                }
                viewModel.deleteEvent.set(new IndexEvent(index, true));
                return;
            }
            case 8: {
                ImageViewModel viewModel = (ImageViewModel) this.secondary;
                ImageFileInfo info = (ImageFileInfo) this.primary;
                AppExecutors executors = (AppExecutors) this.tertiary;
                // When delete returns false nothing is posted and the list keeps the entry.
                if (info.file.delete()) {
                    executors.mainExecutor.execute(new ListUpdateTask(viewModel, info, 1));
                }
                return;
            }
            case 9: {
                Fragment screen = (Fragment) this.secondary;
                FilePath file = (FilePath) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    Context context = screen.getContext();
                    // A fragment with no context skips the copy and posts nothing, so observers
                    // get no value.
                    if (context != null) {
                        // getInstance is called only for its effect; its return value is not used.
                        CodeTextWatcher.getInstance(context);
                        File directory = CodeTextWatcher.getFontDir(context);
                        // The copy takes the source file's name, and FileOutputStream truncates,
                        // so a font file of the same name in that directory is replaced.
                        File target = new File(directory, file.name);
                        IoUtils.copyAndClose(file.openInputStream(), new FileOutputStream(target));
                        // TRUE is posted only after the copy returns; only an IOException is
                        // caught and logged, and then nothing is posted.
                        result.postValue(Boolean.TRUE);
                    }
                } catch (IOException e) {
                    Log.w("Include font", e);
                }
                return;
            }
            case 10: {
                ArchiveTaskRunner repository = (ArchiveTaskRunner) this.secondary;
                ArrayList items = (ArrayList) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    ListPopupHolder dao = (ListPopupHolder) repository.source;
                    // The insert runs as a blocking database call on this thread. Any exception is
                    // swallowed and leaves result without a value. In NativeAdapter the rows
                    // arrive with size set to their list position.
                    DBUtil.performBlocking((RoomDatabase) dao.owner, false, true, new DaoInsertStep(2, dao, items));
                    result.postValue(Boolean.TRUE);
                } catch (Exception e) {}
                return;
            }
            case 11: {
                ArchiveTaskRunner repository = (ArchiveTaskRunner) this.secondary;
                Record record = (Record) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    ListPopupHolder dao = (ListPopupHolder) repository.source;
                    // Same as case 10, but for a single record.
                    DBUtil.performBlocking((RoomDatabase) dao.owner, false, true, new DaoInsertStep(3, dao, record));
                    result.postValue(Boolean.TRUE);
                } catch (Exception e) {}
                return;
            }
            case 12: {
                ArchiveTaskRunner repository = (ArchiveTaskRunner) this.secondary;
                String key = (String) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    ((Integer) DBUtil.performBlocking((RoomDatabase) ((ListPopupHolder) repository.source).owner, false, true, new KeyedDbAction(key, 0))).intValue();
                    result.postValue(Boolean.TRUE);
                } catch (Exception e) {}
                return;
            }
            case 13: {
                app.hex.state.SavedStateByteOutput holder = (app.hex.state.SavedStateByteOutput) this.secondary;
                String key = (String) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    // The looked-up Association is posted as is; if the lookup throws, nothing is
                    // posted.
                    result.postValue((Association) DBUtil.performBlocking((AppDatabase_Impl) ((CompositeCache) holder.state).first, true, false, new KeyedDbAction(key, 1)));
                } catch (Exception e) {}
                return;
            }
            case 14: {
                RepositoryHolder repository = (RepositoryHolder) this.secondary;
                ArrayList items = (ArrayList) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    DatabaseOpener dao = (DatabaseOpener) repository.dao;
                    // Same pattern as case 10, using the repository's dao and store.
                    DBUtil.performBlocking((RoomDatabase) dao.store, false, true, new DaoInsertStep(8, dao, items));
                    result.postValue(Boolean.TRUE);
                } catch (Exception e) {}
                return;
            }
            case 15: {
                RepositoryHolder repository = (RepositoryHolder) this.secondary;
                SharedFile item = (SharedFile) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    DatabaseOpener dao = (DatabaseOpener) repository.dao;
                    DBUtil.performBlocking((RoomDatabase) dao.store, false, true, new DaoInsertStep(9, dao, item));
                    result.postValue(Boolean.TRUE);
                } catch (Exception e) {}
                return;
            }
            case 16: {
                RepositoryHolder repository = (RepositoryHolder) this.secondary;
                String key = (String) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                try {
                    // TRUE is posted only if the keyed action returns without throwing.
                    DBUtil.performBlocking((RoomDatabase) ((DatabaseOpener) repository.dao).store, false, true, new KeyedDbAction(key, 3));
                    result.postValue(Boolean.TRUE);
                } catch (Exception e) {}
                return;
            }
            case 17: {
                SavedStateByteOutput holder = (SavedStateByteOutput) this.secondary;
                ArrayList entries = (ArrayList) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                SearchTextDaoImpl repository = (SearchTextDaoImpl) holder.state;
                // The delete keyed by the first entry's type runs before the insert. An empty list
                // skips the delete and inserts nothing. These calls are not wrapped in a try, so a
                // failure leaves run() as an exception.
                if (entries.size() > 0) {
                    int type = ((EntryKey) entries.get(0)).type;
                    DBUtil.performBlocking(repository.database, false, true, new DeleteStatement(type, 0));
                }
                DBUtil.performBlocking(repository.database, false, true, new DaoInsertStep(10, repository, entries));
                result.postValue(Boolean.TRUE);
                return;
            }
            case 18: {
                SavedStateByteOutput holder = (SavedStateByteOutput) this.secondary;
                EntryKey entry = (EntryKey) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                SearchTextDaoImpl repository = (SearchTextDaoImpl) holder.state;
                long id = entry.id;
                ((Integer) DBUtil.performBlocking(repository.database, false, true, new DeleteByIdStatement(id))).intValue();
                result.postValue(Boolean.TRUE);
                return;
            }
            case 19: {
                Context context = (BaseApp) this.secondary;
                FilePath file = (FilePath) this.primary;
                ResultListener callback = (ResultListener) this.tertiary;
                FilePath root = BaseApp.rootPath;
                String title = context.getString(R.string.readonly_filesystem);
                String ok = context.getString(R.string.ok);
                String cancel = context.getString(R.string.cancel);
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(title, ok, cancel, AppUtils.getFormattedString(R.string.remount_filesystem_as_rw, file.getPath()));
                // The confirmation is routed through UmountSessionState kind 0, which holds the
                // callback.
                dialog.listener = new UmountSessionState(callback, 0)::onConfirm;
                try {
                    FragmentManager manager = BaseApp.currentActivity.getSupportFragmentManager();
                    Fragment existing = manager.findFragmentByTag("remount_dialog");
                    // If a dialog with this tag is already showing and not being removed, the
                    // request is answered FALSE at once, so two remount dialogs never stack.
                    if (existing != null && !existing.isRemoving()) {
                        callback.onResult(Boolean.FALSE);
                    } else {
                        dialog.show(manager, "remount_dialog");
                    }
                } catch (Exception e) {
                    callback.onResult(Boolean.FALSE);
                }
                return;
            }
            case 20: {
                CopyProgressListener operation = (CopyProgressListener) this.secondary;
                FilePath file = (FilePath) this.primary;
                ResultListener callback = (ResultListener) this.tertiary;
                OverwriteConfirmDialog dialog = OverwriteConfirmDialog.create(file);
                dialog.listener = new UmountSessionState(callback, 1);
                // When showDialog reports that it could not show the dialog, the callback is
                // answered at once with OptionFlags(false, true, false). Cases 21 and 22 differ
                // only in how the activity is reached and in the UmountSessionState kind (2 and
                // 3).
                if (!AppUtils.showDialog(((DirectoryLoadOperation) operation.owner).getActivity().getSupportFragmentManager(), dialog, "file_overwrite")) {
                    callback.onResult(new OptionFlags(false, true, false));
                }
                return;
            }
            case 21: {
                CopyProgressTracker operation = (CopyProgressTracker) this.secondary;
                FilePath file = (FilePath) this.primary;
                ResultListener callback = (ResultListener) this.tertiary;
                OverwriteConfirmDialog dialog = OverwriteConfirmDialog.create(file);
                dialog.listener = new UmountSessionState(callback, 2);
                if (!AppUtils.showDialog(operation.owner.getActivity().getSupportFragmentManager(), dialog, "file_overwrite")) {
                    callback.onResult(new OptionFlags(false, true, false));
                }
                return;
            }
            case 22: {
                CopyProgressListener operation = (CopyProgressListener) this.secondary;
                FilePath file = (FilePath) this.primary;
                ResultListener callback = (ResultListener) this.tertiary;
                OverwriteConfirmDialog dialog = OverwriteConfirmDialog.create(file);
                dialog.listener = new UmountSessionState(callback, 3);
                if (!AppUtils.showDialog(((ArchiveFilterBrowser) operation.owner).getActivity().getSupportFragmentManager(), dialog, "file_overwrite")) {
                    callback.onResult(new OptionFlags(false, true, false));
                }
                return;
            }
            case 23: {
                ProgressListener operation = (ProgressListener) this.secondary;
                FilePath file = (FilePath) this.primary;
                ResultListener callback = (ResultListener) this.tertiary;
                Bundle bundle = new Bundle();
                UmountConfirmDialog dialog = new UmountConfirmDialog();
                // The file travels in the arguments Bundle under "file_key", so the dialog can
                // read it back from its own arguments.
                bundle.putParcelable("file_key", file);
                dialog.setArguments(bundle);
                dialog.session = new UmountSessionState(callback, 5);
                if (!AppUtils.showDialog(operation.task.getActivity().getSupportFragmentManager(), dialog, null)) {
                    // If the dialog cannot be shown, the callback gets OpResult(false, true) at
                    // once.
                    callback.onResult(new OpResult(false, true));
                }
                return;
            }
            case 24: {
                ArchiveTaskRunner repository = (ArchiveTaskRunner) this.secondary;
                ArrayList items = (ArrayList) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                CommandDao dao = (CommandDao) repository.source;
                // The DatabaseQuery runs to completion before the insert starts, since each
                // performBlocking call returns only when its work is done.
                DBUtil.performBlocking(dao.database, false, true, new DatabaseQuery(6));
                DBUtil.performBlocking(dao.database, false, true, new DaoInsertStep(13, dao, items));
                result.postValue(Boolean.TRUE);
                return;
            }
            case 25: {
                ArchiveTaskRunner holder = (ArchiveTaskRunner) this.secondary;
                ArrayList items = (ArrayList) this.primary;
                MutableLiveData result = (MutableLiveData) this.tertiary;
                DatabaseOpener repository = (DatabaseOpener) holder.source;
                DBUtil.performBlocking((RoomDatabase) repository.store, false, true, new DaoInsertStep(15, repository, items));
                result.postValue(Boolean.TRUE);
                return;
            }
            default: {
                // Reached by every taskKind outside 0 to 25. Success posts DispatchTask 14 with
                // the file to the main thread; any exception is posted there instead, inside
                // ActionTask 10.
                SettingsFragment screen = (SettingsFragment) this.secondary;
                Context context = (Context) this.primary;
                File file = (File) this.tertiary;
                try {
                    com.bumptech.glide.c_2.u(context, file);
                    BaseApp.instance.runOnMain(new app.task.DispatchTask(14, screen, file));
                } catch (Exception e) {
                    BaseApp.instance.runOnMain(new ActionTask(10, e));
                }
                return;
            }
        }
    }
}
