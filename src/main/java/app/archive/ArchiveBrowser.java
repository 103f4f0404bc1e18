package app.archive;

import android.view.View;

import app.vfs.FilePath;
import app.operation.DeleteProgressTracker;
import app.operation.FileOperation;

import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.protect.NativeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Operation over an archive's entries; the list passed in is kept by reference, not copied, so
 * later changes by the caller show through.
 */
public final class ArchiveBrowser extends FileOperation {
    public volatile boolean loading;

    /**
     * Starts as an immutable empty list, so readers never see null before the first load; volatile
     * because another thread replaces it.
     */
    public volatile List items = Collections.emptyList();
    public final FilePath archive;
    public final ArrayList entries;
    public final DeleteProgressTracker adapter;
    public final ArchiveMainViewModel viewModel;

    static {
        NativeUtil.classesInit0(28);
    }

    public ArchiveBrowser(
            FileManagerActivity context, FilePath archive,
            ArrayList entries, ArchiveMainViewModel viewModel) {
        super(context);
        this.archive = archive;
        this.entries = entries;
        // The tracker is built with this instance, so it must be created after the fields above
        // are assigned.
        this.adapter = new DeleteProgressTracker(this);
        this.viewModel = viewModel;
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
    public final native void onViewBound(View view);

    @Override
    public final native void onFinished();

    @Override
    public final native FilePath getFile();

    @Override
    public final native Collection getFailedFiles();
}
