package app.archive;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.actions.KindedCallback;
import app.archive3.ArchiveFormat;
import app.vfs.FilePath;
import app.operation.CopyProgressListener;
import app.operation.FileOperation;
import app.operation.LazyName;

import com.dratenex.protect.NativeUtil;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;

/**
 * Filtered archive browse operation; results stays null until filled in.
 */
public final class ArchiveFilterBrowser extends FileOperation {
    public final FilePath archive;
    public final FilePath root;
    public final Charset charset;
    public final CopyProgressListener adapter;
    public final KindedCallback presenter;
    public List results;

    static {
        NativeUtil.classesInit0(13);
    }

    public ArchiveFilterBrowser(
            AppCompatActivity context, FilePath archive, FilePath root,
            Charset charset, ArchiveMainViewModel viewModel) {
        super(context);
        this.archive = archive;
        this.root = root;
        this.charset = charset;
        // The name is wrapped lazily around the archive path, so nothing is read from the path
        // here.
        this.adapter = new CopyProgressListener(this, new LazyName(archive));
        // Kind 1 binds the callback to the given view model; the view model itself is not kept as
        // a field.
        this.presenter = new KindedCallback(1, viewModel);
    }

    public static native ArchiveFormat z(FilePath path);

    @Override
    public final native void doInBackground();

    @Override
    public final native int getOperationType();

    @Override
    public final native void cleanup();

    @Override
    public final native void onStart();

    @Override
    public final native void onViewBound(View view);

    @Override
    public final native void onFinished();

    @Override
    public final native FilePath getFile();

    @Override
    public final native Collection getResultFiles();
}
