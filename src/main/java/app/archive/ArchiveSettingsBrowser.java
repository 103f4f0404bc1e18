/*
 * A BatchTask on a path that takes its backup flag from the "enable_archive_backup" setting, true
 * when the setting is unset. It keeps the view model and a label, and its start and finish
 * handlers are declared native.
 */
package app.archive;

import app.vfs.FilePath;
import app.operation.BatchTask;
import app.prefs.Prefs;

import com.dratenex.protect.NativeUtil;

import androidx.appcompat.app.AppCompatActivity;

public final class ArchiveSettingsBrowser extends BatchTask {
    public final CharSequence label;
    public final ArchiveMainViewModel viewModel;

    static {
        NativeUtil.classesInit0(75);
    }

    public ArchiveSettingsBrowser(AppCompatActivity context, FilePath path, ArchiveMainViewModel mainViewModel, String mode) {
        super(context, path, Prefs.getBoolean("enable_archive_backup", true));
        this.viewModel = mainViewModel;
        this.label = mode;
    }

    @Override
    public final native void onStart();

    @Override
    public final native void onFinished();
}
