package app.archive;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.vfs.FilePath;

import com.dratenex.files.operations.AbstractOperation;
import com.dratenex.protect.NativeUtil;

/**
 * Task that handles a content uri; result is volatile because it is written by the worker and read
 * elsewhere.
 */
public final class ArchiveExtractTask extends AbstractOperation {
    public final ActivityHolder holder;
    public final ArchiveMainViewModel viewModel;
    public final Uri uri;
    public volatile FilePath result;

    static {
        NativeUtil.classesInit0(106);
    }

    public ArchiveExtractTask(AppCompatActivity context, Uri uri, ArchiveMainViewModel mainViewModel) {
        super(context);
        this.uri = uri;
        this.viewModel = mainViewModel;
        // The title holder is captured once, and the cast fails if the title value is not an
        // ActivityHolder.
        this.holder = (ActivityHolder) mainViewModel.title.value;
    }

    @Override
    public final native void g();

    @Override
    public final native int j();

    @Override
    public final native void k();

    @Override
    public final native void l();

    @Override
    public final native void n();
}
