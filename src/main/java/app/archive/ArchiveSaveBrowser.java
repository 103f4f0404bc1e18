package app.archive;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.ObservableArrayList;
import app.operation.SearchMountTask;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Mount task built in two modes; kind records which constructor ran and so how source must be
 * cast.
 */
public final class ArchiveSaveBrowser extends SearchMountTask {
    public final int kind;
    public final Object source;

    static {
        NativeUtil.classesInit0(6);
    }

    public ArchiveSaveBrowser(FileBrowserViewModel config, AppCompatActivity context, ObservableArrayList target, String uiMode) {
        super(context, target, uiMode);
        this.kind = 1;
        // Kind 1 keeps the item view model as source.
        this.source = config;
    }

    public ArchiveSaveBrowser(AppCompatActivity context, ObservableArrayList target, String uiMode, ArchiveMainViewModel mainViewModel) {
        super(context, target, uiMode);
        this.kind = 0;
        // Kind 0 keeps the holder currently in the title; the cast fails if that value is not an
        // FileBrowserViewModel, and a later title change is not seen.
        this.source = (FileBrowserViewModel) mainViewModel.title.get();
    }

    @Override
    public final native void onStart();
}
