package app.archive;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.actions.KindedDelegate;
import app.vfs.FilePath;
import app.operation.FileTransferOperation;
import storage2.ArchiveSelectionListener;

import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Transfer operation with a set of selected entries; the set is volatile because another thread
 * replaces it.
 */
public final class ArchiveSelectBrowser extends FileTransferOperation {
    public volatile Set selected;
    public final ArchiveSelectionListener listener = new ArchiveSelectionListener(this);
    public final KindedDelegate presenter;

    static {
        NativeUtil.classesInit0(41);
    }

    public ArchiveSelectBrowser(
            AppCompatActivity context, ArrayList paths,
            FilePath target, boolean move, ArchiveMainViewModel viewModel) {
        // No third path value is passed to the parent.
        super(context, paths, target, null, move);
        this.presenter = new KindedDelegate(1, viewModel);
    }

    @Override
    public final native void doInBackground();

    @Override
    public final native int getOperationType();

    @Override
    public final native void onStart();

    @Override
    public final native void onViewBound(View view);

    @Override
    public final native void onFinished();

    @Override
    public final native Collection getFailedFiles();
}
