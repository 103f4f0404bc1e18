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

    public static native void c(ArchiveMainViewModel viewModel, FileOperation operation);

    @Override
    public final native void onCleared();

    public final native FileBrowserViewModel d(FilePath path);

    public final native void e(int mode);

    public final native void f(FileBrowserViewModel holder);

    public final native void g();

    public final native void h(AppCompatActivity context, ArrayList paths, FilePath target);

    public final native void i();

    public final native void j();

    public final native ArrayList k();

    public final native ArrayList l();

    public final native void m();

    public final native void n(AppCompatActivity context, SharedFile item, FilePath targetPath);

    public final native void o(AppCompatActivity context, StorageEntry item);

    public final native void p();

    public final native void q(int mode);

    public final native void r(ArrayList roots);
}
