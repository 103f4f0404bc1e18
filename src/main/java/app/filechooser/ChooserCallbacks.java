/*
 * Routes events from the file chooser dialog's widgets and sub-dialogs back to its fragment,
 * reading or updating the fragment's StorageViewModel or binding. A picked storage type either
 * posts a task to the main thread (SAF) or opens a dialog built for that type, whose answers
 * return to a fresh instance of this class. A chosen encoding is stored in the view model's
 * pathLabel, and pull-to-refresh reloads the current path. A name typed into the input dialog goes
 * to an I/O-executor job with the current path, and ChooserObserver kind 0 reports the outcome.
 * Instances hold only the fragment, so any number can exist at once.
 */
package app.filechooser;

import android.net.Uri;
import android.text.TextUtils;

import app.task.ActionTask;
import app.dialog4.BaseDialogFragment;
import app.dialog4.IndexCallback;
import app.dialog4.StringCallback;
import app.files.EncodingCallback;
import app.files.TextEncoding;
import app.storage.StorageViewModel;
import app.dialog5.UriPickListener;
import app.storagetype.StorageType;
import app.ui.binding.FileChooserBinding;

import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import scrollbar.FastScrollBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import commons.text.AppUtils;


import support.RefreshInterceptListener;

public final class ChooserCallbacks implements IndexCallback, UriPickListener, StringCallback, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback, RefreshInterceptListener, EncodingCallback {

    public final FileChooserFragment fragment;

    public ChooserCallbacks(FileChooserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reports whether the fast scroll bar is in state 3; the refresh layout receives this through
     * RefreshInterceptListener. With no scroll bar the answer is false.
     */
    @Override
    public final boolean isActive() {
        FastScrollBar scrollBar = this.fragment.binding.recyclerView.scrollbar;
        return scrollBar != null && scrollBar.state == 3;
    }

    /**
     * Mount points are observed before the index is handled; an index that StorageType.fromIndex
     * maps to null does nothing.
     */
    @Override
    public final void onIndexSelected(int index) {
        FileChooserFragment fragment = this.fragment;
        fragment.viewModel.observeMountPoints((androidx.appcompat.app.AppCompatActivity) fragment.getActivity());
        StorageType type = StorageType.fromIndex(index);
        if (type != null) {
            // SAF opens no dialog here; it is posted to the main thread as an ActionTask bound to
            // the fragment.
            if (type == StorageType.SAF) {
                ActionTask task = new ActionTask(24, fragment);
                BaseApp.instance.runOnMain(task);
                return;
            }

            // Other types get a dialog built for that type, answering to a new callback on the
            // same fragment; if no dialog is returned, nothing is shown.
            BaseDialogFragment dialog = com.bumptech.glide.d_2.p(type, new ChooserCallbacks(fragment));
            if (dialog != null) {
                dialog.show(fragment.getParentFragmentManager(), null);
            }
        }
    }

    /**
     * The charset name stored here is read again when confirming a save, where it is looked up in
     * TextEncoding.ENCODINGS.
     */
    @Override
    public final void onEncoding(TextEncoding encoding) {
        this.fragment.viewModel.pathLabel.set(encoding.charsetName);
    }

    /**
     * Reloads the path that is already current; a view model that has not been assigned yet makes
     * this a no-op.
     */
    @Override
    public final void onRefresh() {
        StorageViewModel viewModel = this.fragment.viewModel;
        if (viewModel != null) {
            viewModel.loadPath((FilePath) viewModel.currentPath.get());
        }
    }

    /**
     * Blocks the refresh gesture while the list can still scroll toward its top, since
     * canScrollVertically(-1) is true while content lies above; with no binding the gesture is
     * allowed.
     */
    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, android.view.View child) {
        FileChooserBinding fileChooserBinding = this.fragment.binding;
        return fileChooserBinding != null && fileChooserBinding.recyclerView.canScrollVertically(-1);
    }

    /**
     * The fragment merges the picked URI into its mount points and saves it.
     */
    @Override
    public final void onUriPicked(String id, String name, Uri uri) {
        this.fragment.addFileFromUri(id, name, uri);
    }

    /**
     * Null or empty input is ignored.
     */
    @Override
    public final void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            FileChooserFragment fragment = this.fragment;
            StorageViewModel viewModel = fragment.viewModel;
            FilePath currentPath = (FilePath) viewModel.currentPath.get();
            // The observer is bound to the fragment's lifecycle and shows the exists, failed or
            // created message once the job posts its FileEntry.
            AppUtils.asyncLiveData(true, viewModel.appConfig.ioExecutor, currentPath, result).observe(fragment, new ChooserObserver(fragment, 0));
        }
    }
}
