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
    public final FileBrowserViewModel holder;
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
        // FileBrowserViewModel.
        this.holder = (FileBrowserViewModel) mainViewModel.title.get();
    }

    @Override
    public final native void doInBackground();

    @Override
    public final native int getOperationType();

    @Override
    public final native void cleanup();

    @Override
    public final native void onStart();

    @Override
    public final native void onFinished();
}
