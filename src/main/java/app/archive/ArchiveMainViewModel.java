package app.archive;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.files.AppExecutors;
import app.files.ObservableList;
import app.mount.MountManager;
import app.actions.ActionDispatcher;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import app.vfs.FilePath;
import app.model.SharedFile;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import app.operation.FileOperation;
import app.tasks.ArchiveTaskRunner;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;

import storage.MediaItem;
import app.storage.StorageEntry;

import androidx.appcompat.app.AppCompatActivity;

import app.filelist.FileEntry;
import app.mount.MountNode;
import app.mount.StorageVolume;
import app.vfs.FileSystemRegistry;

import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.OperationRunner;

import java.io.IOException;

import storage.LocationItem;
import storage.RecentItem;
import storage.StorageItem;

/**
 * Main archive view model; the constructor wires observers, fills the media shortcuts and starts
 * loading.
 */
public final class ArchiveMainViewModel extends ViewModel {
    public final ActionDispatcher helper;

    public final ObservableInt filter;
    public final ObservableArrayList selectedPath;
    public final ObservableField title;
    public int sortMode;
    public final ObservableArrayList pathSelection;
    public final ObservableArrayList countValue;
    public final ObservableList progress;
    public final ObservableList errors;
    public final ObservableArrayList selected;
    public final ObservableArrayList pending;
    public final MutableLiveData loading;
    public final ActionDispatcher listTask;

    public final KindedCallback presenter;
    public final KindedDelegate adapter;

    static {
        NativeUtil.classesInit0(151);
    }

    public ArchiveMainViewModel(KindedCallback presenter, ActionDispatcher helper, KindedDelegate adapter) {
        // listTask is bound to this instance before any other field is set.
        this.listTask = new ActionDispatcher(1, this);
        this.filter = new ObservableInt(-1);
        this.selectedPath = new ObservableArrayList();
        this.title = new ObservableField();
        this.pathSelection = new ObservableArrayList();
        this.countValue = new ObservableArrayList();
        this.progress = new ObservableList();
        this.errors = new ObservableList();
        this.selected = new ObservableArrayList();
        this.pending = new ObservableArrayList();
        this.loading = new MutableLiveData();
        this.presenter = presenter;
        this.helper = helper;
        this.adapter = adapter;
        // Listeners are registered before m() runs, so changes that m() makes reach them.
        this.filter.addOnPropertyChangedCallback(new NativeRefHandle(this, 0));
        this.errors.addOnListChangedCallback(new NativeAdapter(this, 0));
        this.progress.addOnListChangedCallback(new NativeAdapter(this, 1));
        this.m();
        // Pending is cleared first so the shortcut list is rebuilt from scratch, in a fixed order
        // of images, videos, audio, documents, apks and archives.
        this.pending.clear();
        this.pending.add(new MediaItem(MountManager.imagesUri));
        this.pending.add(new MediaItem(MountManager.videosUri));
        this.pending.add(new MediaItem(MountManager.audioUri));
        this.pending.add(new MediaItem(MountManager.documentsUri));
        this.pending.add(new MediaItem(MountManager.apksUri));
        this.pending.add(new MediaItem(MountManager.archivesUri));
        // The last entry has a null uri.
        this.pending.add(new MediaItem(null));
        // The helper's target must be an ArchiveTaskRunner, or this cast fails.
        ArchiveTaskRunner task = (ArchiveTaskRunner) helper.target;
        MutableLiveData list = new MutableLiveData();
        ((AppExecutors) task.executors).ioExecutor.execute(new TaskRunnable(18, task, list));
        // The list runs on the io executor and may fill before or after this observer is attached.
        list.observeForever(new NativeObserver(this, 1));
        // The current mounts are applied last, after all fields and observers are set up.
        this.r(MountManager.getInstance().listMounts());
    }

    /**
     * Queues operation and lists every tab's folder again.
     */
    public static void c(ArchiveMainViewModel viewModel, FileOperation operation) {
        OperationRunner.execute(operation);
        viewModel.i();
    }

    /**
     * No row stays selected once the screen is gone.
     */
    @Override
    public final void onCleared() {
        this.j();
    }

    /**
     * Opens path in a new tab and shows it.
     */
    public final FileBrowserViewModel d(FilePath path) {
        return this.openTab(path, path);
    }

    /**
     * Puts the current tab's selected files on the clipboard; mode 2 moves them when pasted, mode 1
     * copies them (0 is the empty clipboard, as ClipboardDialog shows it).
     */
    public final void e(int mode) {
        ArrayList files = this.l();
        this.countValue.clear();
        this.countValue.addAll(files);
        this.sortMode = mode;
        this.j();
    }

    /**
     * Closes the tab of holder; the tab next to it is shown.
     */
    public final void f(FileBrowserViewModel holder) {
        int index = this.selectedPath.indexOf(holder);
        if (index == -1) {
            return;
        }
        holder.clearSelection();
        int current = this.filter.get();
        this.selectedPath.remove(index);
        if (this.selectedPath.isEmpty()) {
            this.title.set(null);
            this.filter.set(-1);
            return;
        }
        if (index < current || current >= this.selectedPath.size()) {
            current--;
        }
        this.q(Math.max(current, 0));
    }

    /**
     * Empties the clipboard.
     */
    public final void g() {
        this.countValue.clear();
        this.sortMode = 0;
    }

    /**
     * Pastes paths into target: moved when they were cut, copied otherwise; the clipboard is
     * emptied.
     */
    public final void h(AppCompatActivity context, ArrayList paths, FilePath target) {
        if (paths.isEmpty() || target == null) {
            return;
        }
        OperationRunner.execute(new ArchiveSelectBrowser(context, paths, target, this.sortMode == 2, this));
        this.g();
    }

    /**
     * Every tab lists its folder again.
     */
    public final void i() {
        for (Object tab : this.selectedPath) {
            ((FileBrowserViewModel) tab).reloadCurrent();
        }
    }

    /**
     * Ends selecting in every tab.
     */
    public final void j() {
        for (Object tab : this.selectedPath) {
            ((FileBrowserViewModel) tab).clearSelection();
        }
    }

    /**
     * The folder each tab shows, in tab order.
     */
    public final ArrayList k() {
        ArrayList folders = new ArrayList(this.selectedPath.size());
        for (Object tab : this.selectedPath) {
            folders.add(((FileBrowserViewModel) tab).currentDirectory());
        }
        return folders;
    }

    /**
     * The files selected in the current tab.
     */
    public final ArrayList l() {
        ArrayList files = new ArrayList();
        FileBrowserViewModel tab = (FileBrowserViewModel) this.title.get();
        if (tab != null) {
            for (Object entry : tab.getSelectedItems()) {
                files.add(((FileEntry) entry).file);
            }
        }
        return files;
    }

    /**
     * Fills the storages section (the volumes, then the saved remote devices) and opens the first
     * tab on the storage root; loading then turns false.
     */
    public final void m() {
        this.loadStorages();
        // The saved remote devices follow the volumes once they are read.
        this.adapter.load().observeForever(new NativeObserver(this, 2));
        if (this.selectedPath.isEmpty()) {
            this.openTab(MountManager.externalRoot, MountManager.externalRoot);
        }
        this.loading.postValue(Boolean.FALSE);
    }

    /**
     * Shows item (a network device or a storage opened through its document tree) under its name
     * in the storages section and, when targetPath is given, mounts and opens targetPath in the
     * current tab.
     */
    public final void n(AppCompatActivity context, SharedFile item, FilePath targetPath) {
        RecentItem entry = new RecentItem(item);
        int index = -1;
        for (int i = 0; i < this.progress.size(); i++) {
            Object o = this.progress.get(i);
            if (o instanceof RecentItem && item.id.equals(((RecentItem) o).recent.id)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            this.progress.add(entry);
        } else {
            this.progress.set(index, entry);
        }
        if (targetPath == null) {
            // A device added or edited in its dialog is saved with the remote devices.
            app.repository.RepositoryHolder holder = (app.repository.RepositoryHolder) BaseApp.instance.getBookmarkRepository().target;
            item.flags = index == -1 ? this.progress.size() - 1 : index;
            ((AppExecutors) holder.executors).ioExecutor.execute(new FileTask(holder, item, new MutableLiveData(), 15));
            return;
        }
        // Network devices are mounted at their place under the remote root, then opened.
        if (!"content".equals(item.uri.getScheme())) {
            if (targetPath.isMountPoint()) {
                FileBrowserViewModel tab = (FileBrowserViewModel) this.title.get();
                if (tab != null) {
                    tab.resetTo(targetPath, targetPath);
                }
            } else {
                OperationRunner.execute(new ArchiveUriBrowser(context, targetPath, item.uri, this));
            }
            return;
        }
        try {
            MountManager.syncTree(BaseApp.instance, targetPath, item.uri);
        } catch (IOException e) {
            BaseApp.showToast(e.getLocalizedMessage());
            return;
        }
        FileBrowserViewModel tab = (FileBrowserViewModel) this.title.get();
        if (tab != null) {
            tab.resetTo(FileSystemRegistry.rootPath, targetPath);
        }
    }

    /**
     * Shows item in the current tab: a folder is opened, a file shows its folder.
     */
    public final void o(AppCompatActivity context, StorageEntry item) {
        FileBrowserViewModel tab = (FileBrowserViewModel) this.title.get();
        if (tab == null) {
            return;
        }
        tab.clearSelection();
        if (item.isDirectory) {
            tab.navigateTo(item.path);
        } else if (item.path.parent != null) {
            tab.navigateTo(item.path.parent);
        }
    }

    /**
     * Opens a new tab on the storage root.
     */
    public final void p() {
        this.openTab(MountManager.externalRoot, MountManager.externalRoot);
    }

    /**
     * Shows the tab at index mode.
     */
    public final void q(int mode) {
        if (mode < 0 || mode >= this.selectedPath.size()) {
            return;
        }
        this.filter.set(mode);
        this.title.set(this.selectedPath.get(mode));
    }

    /**
     * Storages came or went: the storages section is read again and the mount points section
     * lists roots.
     */
    public final void r(ArrayList roots) {
        this.loadStorages();
        this.selected.clear();
        for (Object root : roots) {
            this.selected.add(new LocationItem(((MountNode) root).path));
        }
    }

    /**
     * A new tab on directory below root, shown at once.
     */
    public final FileBrowserViewModel openTab(FilePath root, FilePath directory) {
        FileBrowserViewModel tab = new FileBrowserViewModel(this.listTask, BaseApp.instance.dbExecutor, root, directory);
        this.selectedPath.add(tab);
        this.q(this.selectedPath.size() - 1);
        return tab;
    }

    /**
     * The tab whose folders lie below root; a new one on root when no tab has it.
     */
    public final FileBrowserViewModel getNavigator(FilePath root) {
        for (Object tab : this.selectedPath) {
            FileBrowserViewModel model = (FileBrowserViewModel) tab;
            if (model.currentState().getRootOrDefault().isSame(root)) {
                return model;
            }
        }
        return this.openTab(root, root);
    }

    /**
     * The storage volumes, in the storages section; the opened document trees stay.
     */
    public final void loadStorages() {
        ArrayList storages = new ArrayList();
        // The file system root leads the storages.
        storages.add(new storage.InternalStorageItem());
        for (Object volume : com.bumptech.glide.d_2.G(BaseApp.instance)) {
            storages.add(new StorageItem((StorageVolume) volume));
        }
        for (int i = this.progress.size() - 1; i >= 0; i--) {
            if (!(this.progress.get(i) instanceof RecentItem)) {
                this.progress.remove(i);
            }
        }
        this.progress.addAll(0, storages);
    }

    public final void selectTab(int index) {
        this.q(index);
    }

    public final void closeTab(FileBrowserViewModel tab) {
        this.f(tab);
    }

    public final void finishSelection() {
        this.j();
    }

    public final void refresh() {
        this.i();
    }

    /**
     * Opens the edit dialog for a provider shown in the side bar; the dialog finds it again by its
     * index in errors.
     */
    public final void editProvider(AppCompatActivity activity, storage.ProviderItem item) {
        int index = this.errors.indexOf(item);
        if (index == -1) {
            return;
        }
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("bookmark_index_key", index);
        app.dialogs.EditBookmarkDialog dialog = new app.dialogs.EditBookmarkDialog();
        dialog.setArguments(args);
        app.files.AppUtils.showDialog(activity.getSupportFragmentManager(), dialog, "edit_bookmark");
    }

    /**
     * Opens the location of a provider shown in the side bar in the current tab; one without a
     * path is left alone.
     */
    public final void open(AppCompatActivity activity, storage.ProviderItem item) {
        FileBrowserViewModel tab = (FileBrowserViewModel) this.title.get();
        String path = item.provider.checksum;
        if (tab == null || android.text.TextUtils.isEmpty(path)) {
            return;
        }
        tab.clearSelection();
        tab.navigateTo(FileSystemRegistry.fromPath(path));
    }
}
