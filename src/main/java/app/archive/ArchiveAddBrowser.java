package app.archive;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.vfs.FilePath;
import app.operation.BatchTask;
import app.prefs.Prefs;

import com.dratenex.protect.NativeUtil;

/**
 * Batch add task; its backup flag comes from the same preference as the settings task.
 */
public final class ArchiveAddBrowser extends BatchTask {
    public final FileBrowserViewModel holder;
    public final ArchiveMainViewModel viewModel;
    public boolean encrypt;

    static {
        NativeUtil.classesInit0(40);
    }

    public ArchiveAddBrowser(AppCompatActivity context, FilePath path, ArchiveMainViewModel mainViewModel) {
        super(context, path, Prefs.getBoolean("enable_archive_backup", true));
        this.viewModel = mainViewModel;
        // The holder is taken from the title at construction.
        this.holder = (FileBrowserViewModel) mainViewModel.title.get();
    }

    @Override
    public final native void onEnd();

    @Override
    public final native void onStart();

    @Override
    public final native void onViewBound(View view);

    @Override
    public final native void onFinished();

    @Override
    public final native void onStart2();
}
