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
    public final ActivityHolder holder;
    public final ArchiveMainViewModel viewModel;
    public boolean encrypt;

    static {
        NativeUtil.classesInit0(40);
    }

    public ArchiveAddBrowser(AppCompatActivity context, FilePath path, ArchiveMainViewModel mainViewModel) {
        super(context, path, Prefs.getBoolean("enable_archive_backup", true));
        this.viewModel = mainViewModel;
        // The holder is taken from the title at construction.
        this.holder = (ActivityHolder) mainViewModel.title.value;
    }

    @Override
    public final native void A();

    @Override
    public final native void l();

    @Override
    public final native void m(View view);

    @Override
    public final native void n();

    @Override
    public final native void z();
}
