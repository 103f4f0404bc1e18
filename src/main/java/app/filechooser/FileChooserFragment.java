/*
 * Dialog fragment for browsing storage and then picking or naming a path; the result goes to its
 * ChooserResultListener. The static factories pack the mode, title, start path and options into
 * arguments. onCreate turns these into a StorageViewModel kept in the fragment's ViewModelStore.
 * onCreateDialog inflates the binding, wires the listeners and builds the AlertDialog. The
 * handler, view model, binding and popup are public fields shared with the ChooserCallbacks,
 * ChooserClickListener, ChooserObserver and FileOperationObserver helpers. Scroll positions are
 * cached per directory in the view model, so a refresh or a recreated dialog returns to the same
 * row.
 */
package app.filechooser;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.archive.ActionRunnable;
import app.archive.FileTask;
import app.db.statements.ListPopupHolder;
import app.dialog4.BaseDialogFragment;
import app.files.AppExecutors;
import app.model.SharedFile;
import app.repository.RepositoryHolder;
import app.storage.IntPair;
import app.storage.StorageItem;
import app.storage.StorageViewModel;
import app.storage.StorageViewModelFactory;
import app.storage.UriStorageItem;
import app.ui.RecyclerAdapter;
import app.ui.binding.FileChooserBinding;
import app.ui.binding.FileChooserHeaderBinding;

import app.notify.Messages;

import app.vfs.FilePath;

import com.dratenex.aterm.DialogShowListener;
import com.dratenex.base.BaseApp;

import in.mfile.R;

import mao.fastscroll.FastScrollRecyclerView;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import androidx.recyclerview.widget.RecyclerView;

public class FileChooserFragment extends BaseDialogFragment {
    /**
     * Handler on the main looper, used to post the delayed refresh step. Because it is created in
     * the constructor, it exists before any view does.
     */
    public final Handler handler;

    /**
     * Set by the caller; every use in this package checks it for null first.
     */
    public ChooserResultListener listener;

    /**
     * Assigned in onCreate and read by the helper callbacks and observers.
     */
    public StorageViewModel viewModel;

    /**
     * Assigned in onCreateDialog. Until then it is null, which the refresh callbacks check.
     */
    public FileChooserBinding binding;

    /**
     * Mount-point popup created by ChooserClickListener kind 0; onDestroy dismisses it if one
     * exists.
     */
    public ListPopupHolder scanner;

    public FileChooserFragment() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Browse or pick mode: stores the type, a title string resource and an optional extension
     * filter for the view model.
     */
    public static FileChooserFragment newInstance(int type, int title, FilePath path, String[] exts) {
        Bundle bundle = new Bundle();
        FileChooserFragment fragment = new FileChooserFragment();
        bundle.putInt("type_key", type);
        bundle.putInt("title_key", title);
        bundle.putParcelable("path_key", path);
        bundle.putStringArray("extensions_key", exts);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance but with a literal title, which onCreate prefers over title_key. No
     * extension filter is set.
     */
    public static FileChooserFragment newInstanceWithTitle(int type, String title, FilePath path) {
        Bundle bundle = new Bundle();
        FileChooserFragment fragment = new FileChooserFragment();
        bundle.putInt("type_key", type);
        bundle.putString("title_string_key", title);
        bundle.putParcelable("path_key", path);
        bundle.putStringArray("extensions_key", null);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Save mode uses type 2. The browse start is the path's parent, and the path's name prefills
     * the file name. The path must be non-null because its fields are read.
     */
    public static FileChooserFragment newSaveInstance(FilePath path, String charset, boolean saveAs) {
        Bundle bundle = new Bundle();
        FileChooserFragment fragment = new FileChooserFragment();
        bundle.putInt("type_key", 2);
        bundle.putInt("title_key", R.string.save_as);
        bundle.putParcelable("path_key", path.parent);
        bundle.putString("name_key", path.name);
        bundle.putString("charset_key", charset);
        bundle.putBoolean("save_as_key", saveAs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // getClass() acts as a null check here: missing arguments or a missing activity throw a
        // NullPointerException before anything else runs.
        arguments.getClass();
        Context context = this.getActivity();
        context.getClass();
        int type = arguments.getInt("type_key");
        // A literal title wins. Otherwise title_key is read as a string resource, so every factory
        // supplies one of the two.
        String title = arguments.getString("title_string_key", null);
        if (title == null) {
            title = context.getString(arguments.getInt("title_key"));
        }
        FilePath path = (FilePath) arguments.getParcelable("path_key");
        String[] exts = arguments.getStringArray("extensions_key");
        // These defaults cover the non-save factories: no save-as flag, no charset and an empty
        // name.
        boolean writable = arguments.getBoolean("save_as_key", false);
        String charset = arguments.getString("charset_key");
        String name = arguments.getString("name_key", "");

        StorageViewModelFactory factory =
                new StorageViewModelFactory(type, title, path, exts, writable, charset, name);
        // The provider scopes the view model to this fragment's ViewModelStore, so it outlives
        // dialog recreation and is looked up under the key built below.
        androidx.lifecycle.ViewModelProvider holder = new androidx.lifecycle.ViewModelProvider(this.getViewModelStore(), factory);
        KClass classRef = Reflection.getOrCreateKotlinClass(StorageViewModel.class);
        String canonicalName = classRef.getQualifiedName();
        // Builds ViewModelProvider's default key, DefaultKey plus the qualified class name. Local
        // and anonymous classes have no qualified name and are rejected.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        this.viewModel = (StorageViewModel) holder.get(key, kotlin.jvm.JvmClassMappingKt.getJavaClass(classRef));

        // With kind 2, any non-null path posted to status is confirmed to the listener and the
        // dialog closes.
        viewModel.status.observe(this, new ChooserObserver(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Status observers are removed explicitly, and a mount-point popup is dismissed if one was
        // shown.
        this.viewModel.status.removeObservers(this);
        ListPopupHolder holder = this.scanner;
        if (holder != null) {
            holder.dismissPopup();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The scroll position of the current directory is cached so restoreScrollPosition can
        // bring it back after recreation.
        this.saveScrollPosition();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        FileChooserBinding fileChooserBinding = (FileChooserBinding) Messages.inflate(
                activity,
                activity,
                R.layout.fragment_file_chooser,
                null
        );
        this.binding = fileChooserBinding;

        StorageViewModel viewModel = this.viewModel;
        // The header binding receives the view model. A dirty flag is set under the binding's lock
        // and a property change is sent, so the header rebinds to the new data at once.
        FileChooserHeaderBinding header = (FileChooserHeaderBinding) fileChooserBinding;
        header.viewModel = viewModel;
        synchronized (header) {
            header.dirtyFlags |= 0x20L;
        }
        header.notifyPropertyChanged(184);
        header.requestRebind();

        // The header opens the mount-point popup, and the back button opens the list of storage
        // types to add.
        this.binding.headerRl.setOnClickListener(
                new ChooserClickListener(this, 0));

        this.binding.backButton.setOnClickListener(
                new ChooserClickListener(this, 3)
        );

        // isLoading drives onRefreshResult through ChooserObserver kind 1.
        this.viewModel.isLoading.observe(this, new ChooserObserver(this, 1));

        // The adapter wraps the view model's entries list directly.
        RecyclerAdapter adapter = new RecyclerAdapter(this, this.viewModel.entries);

        binding.recyclerView.setAdapter(adapter);

        // Three separate ChooserCallbacks serve as the scroll-up check, the refresh listener and
        // the touch intercept; they share only this fragment.
        binding.refreshLayout.setOnChildScrollUpCallback(new ChooserCallbacks(this));
        binding.refreshLayout.setOnRefreshListener(new ChooserCallbacks(this));
        binding.refreshLayout.setInterceptTouchListener(new ChooserCallbacks(this));
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout = this.binding.refreshLayout;
        Resources.Theme theme = this.getActivity().getTheme();
        TypedValue typedValue = new TypedValue();
        // The refresh spinner takes the theme's colorAccent, resolved with references followed.
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        int i = typedValue.data;
        refreshLayout.setColorSchemeColors(i);

        // Tapping the name view opens the encoding chooser when a charset name is set.
        this.binding.nameView.setOnClickListener(new ChooserClickListener(this, 4));

        // Any position cached by an earlier instance is restored before the dialog is built.
        this.restoreScrollPosition();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View root = this.binding.root;
        builder.setView(root);
        builder.setNegativeButton(R.string.cancel, null);
        // Only rootId 2 gets a positive and a neutral button. The positive button reads Save when
        // pathLabel holds a charset name and OK when it is empty.
        if (this.viewModel.rootId == 2) {
            if (TextUtils.isEmpty((CharSequence) this.viewModel.pathLabel.get())) {
                builder.setPositiveButton(R.string.ok, null);
            } else {
                builder.setPositiveButton(R.string.save, null);
            }
            builder.setNeutralButton(R.string.new_folder, null);
        }
        Dialog b = builder.create();
        b.setOnShowListener(new DialogShowListener(this, 1));
        return b;
    }

    /**
     * Adds a picked URI as a mount point or replaces the one with the same id, then persists it.
     */
    public final void addFileFromUri(String id, String name, Uri uri) {
        // -1 means no UriStorageItem has this id; the first match wins.
        int position = -1;
        for (int i = 0; i < viewModel.mountPoints.size(); i++) {
            StorageItem entry = (StorageItem) viewModel.mountPoints.get(i);
            if (! (entry instanceof UriStorageItem)) {
                continue;
            }
            if ((!((UriStorageItem) entry).uriInfo.id.equals(id))) {
                continue;
            }
            position = i;
            break;
        }

        String appendName = name;
        int i = 1;
        // Retries until no entry with the same scheme and a different id uses appendName. For
        // example, Docs held by another id becomes Docs(1), then Docs(2) if that is also taken.
        while (true) {
            StorageViewModel viewModel1 = this.viewModel;
            String uriType = uri.getScheme();
            SharedFile uriInfo = null;
            for (Object mountPoint : viewModel1.mountPoints) {
                if (!(mountPoint instanceof UriStorageItem)) {
                    continue;
                }
                UriStorageItem dItem = (UriStorageItem) mountPoint;
                SharedFile candidate = dItem.uriInfo;
                if (uriType.equals(candidate.uri.getScheme()) && appendName.equals(candidate.name)) {
                    uriInfo = candidate;
                    break;
                }
            }
            // An entry holding this name with the same id lets the name stand; any other owner
            // forces the next suffix.
            if (uriInfo != null && !uriInfo.id.equals(id)) {
                appendName = name + "(" + i++ + ")";
                continue;
            }

            final SharedFile f;
            // A new id gets a SharedFile built from the URI and name alone, while a known id keeps
            // its id.
            if (position == -1) {
                f = new SharedFile(uri, appendName);
                f.flags = this.viewModel.mountPoints.size();
            } else {
                f = new SharedFile(id, appendName, uri);
                f.flags = position;
            }

            f.flags = this.viewModel.mountPoints.size();
            RepositoryHolder holder = (RepositoryHolder) BaseApp.instance.getBookmarkRepository().target;
            MutableLiveData liveData = new MutableLiveData();
            AppExecutors dbExecutor = (AppExecutors) holder.executors;
            // The SharedFile is saved by a FileTask on the bookmark repository's I/O executor.
            // FileOperationObserver kind 0, bound to this fragment's lifecycle, updates
            // mountPoints only when the task posts true.
            dbExecutor.ioExecutor.execute(new FileTask(holder, f, liveData, 15));
            liveData.observe(this, new FileOperationObserver(this, f, position, 0));
            return;
        }
    }

    /**
     * Null is ignored. true saves the scroll position and schedules ActionRunnable 16; false stops
     * the spinner and restores the cached position.
     */
    public final void onRefreshResult(Boolean refresh) {
        if (refresh == null) {
            return;
        }
        if (refresh) {
            // The 500 ms delay goes through the main-looper handler, so the runnable runs on the
            // UI thread.
            handler.postDelayed(
                    new ActionRunnable(16, this), 500L
            );
            saveScrollPosition();
        } else {
            FileChooserBinding binding = this.binding;
            // The binding is null if the dialog view was never created.
            if (binding != null) {
                binding.refreshLayout.setRefreshing(false);
            }
            restoreScrollPosition();
        }
    }

    /**
     * Requires the binding and a LinearLayoutManager; otherwise the cast or the field access
     * throws.
     */
    public final void restoreScrollPosition() {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        StorageViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            FilePath currentPath = (FilePath) viewModel.currentPath.get();
            IntPair cachedPosition;
            // With no current path the list goes to the top, (0, 0). A directory with no cached
            // entry leaves the list where it is.
            if (currentPath == null) {
                cachedPosition = new IntPair(0, 0);
            } else {
                cachedPosition = (IntPair) viewModel.fileCache.get(currentPath);
            }
            if (cachedPosition != null) {
                layoutManager.scrollToPositionWithOffset(cachedPosition.first, cachedPosition.second);
            }
        }
    }

    /**
     * Stores the first visible adapter position and the pixel offset of the first child's top
     * below the list's top padding. For example, row 12 drawn 8 px above the padding gives (12,
     * -8).
     */
    public final void saveScrollPosition() {
        int firstVisiblePos = 0, offset = 0;
        FastScrollRecyclerView recyclerView = binding.recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager leaves (0, 0), so that is what gets stored.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            firstVisiblePos = lm.findFirstVisibleItemPosition();
            View firstVisibleView = recyclerView.getChildAt(0);
            if (firstVisibleView != null) {
                offset = firstVisibleView.getTop() - recyclerView.getPaddingTop();
            }
        }
        StorageViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            FilePath currentPath = (FilePath) viewModel.currentPath.get();
            // With no current path, nothing is cached.
            if (currentPath != null) {
                viewModel.fileCache.put(currentPath, new IntPair(firstVisiblePos, offset));
            }
        }
    }
}
