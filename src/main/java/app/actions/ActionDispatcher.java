/*
 * Bundles several small callbacks into one class whose instances carry an integer kind and a
 * target object; each callback casts target to the type it needs and works on it. Only onChange
 * and toString branch on kind; every other method ignores it, so the caller must pair each use
 * with a target of the matching type or the cast throws ClassCastException. Most onChange branches
 * read a bound widget's current value, copy it into the bound model when it differs, and fire a
 * property change. The kind-only constructor creates its own target, while the other two
 * constructors take one from the caller or leave it null.
 */
package app.actions;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;

import app.archive.ArchiveMainViewModel;
import app.archive.ArchiveOption;
import app.archive.BrowserCallback;
import app.archive.ArchiveMessage;
import app.archive.FileTask;

import app.ui.binding.CharsetSettingsBinding;
import app.ui.binding.CommandBinding;
import app.ui.binding.AccountFormBinding;
import app.ui.binding.FileItemBinding4;
import app.ui.binding.ConnectionOptionsBinding;
import app.ui.binding.DiffViewBinding;
import app.ui.binding.ConnectionSettingsBinding;
import app.ui.binding.PathSelectBinding;
import app.ui.binding.BatchRenameBinding;
import app.ui.binding.ServerSettingsBinding;
import app.ui.binding.ConnectionFormBinding;
import app.ui.binding.AlgorithmBinding;
import app.ui.binding.ReplaceDialogBinding;

import app.hex.codec.ScalarCodec;

import com.dd.CircularProgressButton;
import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.viewmodel.DataTypeItem;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;
import com.dratenex.hexedit.viewmodel.DataTypeViewModel;
import com.dratenex.hexedit.viewmodel.ChecksumViewModel;
import com.dratenex.nmm.TextEditorActivity;

import app.session.SavedState;

import app.filelist.FileEntry;

import app.files.AppExecutors;
import app.files.AppUtils;

import com.bumptech.glide.util.pool.FactoryPools;

import app.vfs.FilePath;

import androidx.core.graphics.Insets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import diff.ui.DiffViewModel;

import app.format.ParcelableState;

import app.commons.hex.SpannedBuffer;

import androidx.appcompat.view.menu.MenuBuilder;

import app.editor.ui.BottomBarItem;
import app.editor.ui.FindReplaceState;
import app.editor.ui.SearchOptions;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.InverseBindingListener;

import settings.AppSettings;

import okhttp3.ConnectionPool;




import app.server.ServerSettingsModel;

import app.tasks.ArchiveTaskRunner;

import app.dialogs.FilePageFragment;


import app.connection.UrlProfile;
import app.connection.FtpProfile;



import app.mount.MountManager;



/**
 * Shared implementation of several small callbacks; {@link #kind} selects
 * which behaviour applies and {@link #target} holds the object it works on.
 */
public final class ActionDispatcher
        implements BrowserCallback, MenuBuilder.Callback,
        InverseBindingListener, OnApplyWindowInsetsListener,
        FactoryPools.Factory {

    /**
     * Static shared reference; volatile means a write from one thread is seen by reads on other
     * threads without extra locking.
     */
    public static volatile ActionDispatcher instance;
    /**
     * Fixed at construction; picks the branch taken in onChange and toString.
     */
    public final int kind;
    /**
     * Its runtime type depends on which callback the instance serves, for example a binding in
     * onChange, a String for kind 21, or a FactoryPools.Factory for create.
     */
    public Object target;

    /**
     * Stores the caller's target as is; the other constructors either leave target null or build
     * one.
     */
    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns at once with an empty LiveData and hands that same LiveData to a FileTask run on the
     * repository's IO executor, so callers observe it for the outcome rather than reading a return
     * value.
     */
    public MutableLiveData query(Object query) {
        ArchiveTaskRunner repository = (ArchiveTaskRunner) target;
        MutableLiveData result = new MutableLiveData();
        ((AppExecutors) repository.executors).ioExecutor.execute(new FileTask(repository, query, result, 11));
        return result;
    }

    /**
     * Delegates to the fragment's view model to reload what is currently shown.
     */
    public void refresh() {
        ((FilePageFragment) target).viewModel.reloadCurrent();
    }

    /**
     * Reports emptiness from the target view model's countValue.
     */
    @Override
    public boolean isClipboardEmpty() {
        return ((ArchiveMainViewModel) target).countValue.isEmpty();
    }

    /**
     * Encodes the edited text with the item's codec and overwrites exactly codec.size() bytes at
     * the view model's endOffset. For example, with size 4 and an encoding of two bytes {a, b},
     * the range [endOffset, endOffset + 4) becomes {a, b, 0, 0}.
     */
    public void applyValue(Editable editable) {
        DataTypeItem holder = (DataTypeItem) target;
        ScalarCodec codec = holder.format;
        DataTypeViewModel viewModel = holder.owner;
        // Empty or null text throws here, before the buffer is touched.
        if (TextUtils.isEmpty(editable)) {
            throw new RuntimeException("Value null");
        }
        SpannedBuffer buffer = viewModel.data;
        // With no data loaded nothing is written and the call just returns.
        if (buffer != null) {
            String s = editable.toString();
            byte[] bytes;
            if (s != null && !"".equals(s)) {
                bytes = codec.encode(s);
            } else {
                bytes = ScalarCodec.EMPTY_BYTES;
            }
            // A zero-length encoding also leaves the buffer unchanged.
            if (bytes.length != 0) {
                int size = codec.size();
                // pad short input up to the value's full width
                byte[] padded;
                // The new array starts zeroed, so the bytes after the encoded input are 0. An
                // encoding at least size long is used as is, and only its first size bytes are
                // passed on.
                if (bytes.length < size) {
                    padded = new byte[size];
                    System.arraycopy(bytes, 0, padded, 0, bytes.length);
                } else {
                    padded = bytes;
                }
                long position = viewModel.endOffset;
                // The replace sits between beginBatch and endBatch so it goes through as one
                // batch; the two calls must stay paired.
                buffer.beginBatch();
                buffer.replaceRange(position, size + position, padded, 0, size);
                buffer.endBatch();
                // Asks the view model to refresh after the edit, passing 0.
                viewModel.scheduleRefresh(0);
                return;
            }
        }
    }

    /**
     * Puts the button back in its idle look: clears all four compound drawables, zeroes the
     * padding, restores the idle text and sets the idle progress value.
     */
    public void onAnimationEnd() {
        CircularProgressButton button = (CircularProgressButton) target;
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setPadding(0, 0, 0, 0);
        button.setText(button.getIdleText());
        button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
    }

    /**
     * Always false.
     */
    @Override
    public boolean isPicking() {
        return false;
    }

    /**
     * Returns false for every item, so this callback claims none of them.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return false;
    }

    /**
     * Splits the system window insets between two views and returns the insets unchanged, so they
     * are not consumed. With insets left 10, top 50, right 10 and bottom 80, the app bar gets top
     * padding 50, and the view gets left 10, right 10, bottom 80 and top 0.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets impl = insets.getSystemWindowInsets();
        // 1: status bars, 2: navigation bars
        Insets statusBars = Insets.of(0, impl.top, 0, 0);
        ((TextEditorActivity) target).binding.appBar.setPadding(statusBars.left, statusBars.top, statusBars.right, statusBars.bottom);
        Insets navigationBars = Insets.of(impl.left, 0, impl.right, impl.bottom);
        view.setPadding(navigationBars.left, navigationBars.top, navigationBars.right, navigationBars.bottom);
        return insets;
    }

    /**
     * finishSelection runs before the try, so the selection ends whether or not the sync succeeds.
     * An IOException from syncTree turns into a false return instead of propagating.
     */
    @Override
    public boolean matches(Uri uri, FilePath path) {
        ((ArchiveMainViewModel) target).finishSelection();
        try {
            MountManager helper = MountManager.getInstance();
            BaseApp app = BaseApp.instance;
            helper.syncTree(app, path, uri);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Forwards to the wrapped factory, so each pool allocation comes from the target.
     */
    @Override
    public Object create() {
        FactoryPools.Factory params = (FactoryPools.Factory) target;
        return params.create();
    }

    /**
     * Ignores picked entries.
     */
    @Override
    public void onPick(FileEntry event) {}

    /**
     * Finds the activity hosting the toolbar and drives its window callback. If the overflow menu
     * is showing, the panel is closed; otherwise it is opened only when the callback accepts the
     * prepare call.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        Toolbar actionBar = (Toolbar) target;
        Window.Callback callback = AppUtils.findActivity(actionBar).getWindow().getCallback();
        // 108: support action bar panel
        if (actionBar.isOverflowMenuShowing()) {
            callback.onPanelClosed(108, menu);
            return;
        }
        // Prepares with feature 0 and a null view; a false result leaves the menu unopened.
        if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    /**
     * For kinds 5–16, the equality or flag test before each write means a model whose value
     * already matches gets no property-change notification. Any other kind, including those below
     * 5, falls to the default branch.
     */
    @Override
    public void onChange() {
        switch (this.kind) {
            case 5:
                {
                    ServerSettingsBinding binding = (ServerSettingsBinding) target;
                    String s = TextViewBindingAdapter.getTextString(binding.firstInput);
                    ServerSettingsModel model = binding.viewModel;
                    // The model and a non-null string are both required before the host is
                    // replaced.
                    if (model != null && s != null && !s.equals(model.host)) {
                        model.host = s;
                        model.notifyPropertyChanged(187);
                    }
                    return;
                }
            case 6:
                {
                    ConnectionSettingsBinding binding = (ConnectionSettingsBinding) target;
                    boolean checked = binding.mSwitch.isChecked();
                    AppSettings model = binding.mSettings;
                    // Boolean fields are compared directly, so notification happens only when the
                    // switch state flips.
                    if (model != null && model.switchChecked != checked) {
                        model.switchChecked = checked;
                        model.notifyPropertyChanged(178);
                    }
                    return;
                }
            case 7:
                {
                    CharsetSettingsBinding binding = (CharsetSettingsBinding) target;
                    String s = TextViewBindingAdapter.getTextString(binding.editText);
                    ArchiveOption model = binding.viewModel;
                    if (model != null && s != null && !s.equals(model.key)) {
                        model.key = s;
                        model.notifyPropertyChanged(145);
                    }
                    return;
                }
            case 8:
                {
                    ConnectionFormBinding binding = (ConnectionFormBinding) target;
                    String s = TextViewBindingAdapter.getTextString(binding.pathInput);
                    FtpProfile model = binding.mModel;
                    if (model != null && !s.equals(model.remoteDir)) {
                        model.remoteDir = s.toString();
                        model.notifyPropertyChanged(40);
                    }
                    return;
                }
            case 9:
                {
                    AccountFormBinding binding = (AccountFormBinding) target;
                    String s = TextViewBindingAdapter.getTextString(binding.searchInput);
                    UrlProfile model = binding.viewModel;
                    if (model != null && !s.equals(model.username)) {
                        model.username = s.toString();
                        model.notifyPropertyChanged(182);
                    }
                    return;
                }
            case 10:
                {
                    CommandBinding binding = (CommandBinding) target;
                    String s = TextViewBindingAdapter.getTextString(binding.searchInput);
                    SavedState model = binding.viewModel;
                    if (model != null && !s.equals(model.value)) {
                        model.value = s.toString();
                        model.notifyPropertyChanged(19);
                    }
                    return;
                }
            case 11:
                {
                    PathSelectBinding binding = (PathSelectBinding) target;
                    String s = TextViewBindingAdapter.getTextString(binding.titleView);
                    ArchiveMessage model = binding.model;
                    if (model != null) {
                        // Unlike the other text branches, this passes the text to the model with
                        // no comparison, whenever a model is bound.
                        model.g(s);
                    }
                    return;
                }
            case 12:
                {
                    BatchRenameBinding binding = (BatchRenameBinding) target;
                    String s = TextViewBindingAdapter.getTextString(binding.fourthInput);
                    ParcelableState model = binding.mViewModel;
                    if (model != null && s != null && !s.equals(model.key)) {
                        model.key = s;
                        model.notifyPropertyChanged(163);
                    }
                    return;
                }
            case 13:
                {
                    DiffViewBinding binding = (DiffViewBinding) target;
                    String s = TextViewBindingAdapter.getTextString(binding.searchEdit);
                    DiffViewModel model = binding.mViewModel;
                    if (model != null) {
                        // Walks model, search state and field in turn; any null link ends the
                        // branch silently. Setting the ObservableField notifies that field's own
                        // observers, so no notifyPropertyChanged call is made.
                        FindReplaceState state = model.searchState;
                        if (state != null) {
                            ObservableField offset = (ObservableField) state.replaceText;
                            if (offset != null) {
                                offset.set(s);
                            }
                        }
                    }
                    return;
                }
            case 14:
                {
                    AlgorithmBinding binding = (AlgorithmBinding) target;
                    boolean checked = binding.mCheckBox.isChecked();
                    ChecksumViewModel model = binding.mViewModel;
                    if (model != null) {
                        // Writes the check box state straight into the model's progress flag
                        // whenever both are present.
                        ObservableBoolean ignoreCase = model.progress;
                        if (ignoreCase != null) {
                            ignoreCase.set(checked);
                        }
                    }
                    return;
                }
            case 15:
                {
                    FileItemBinding4 binding = (FileItemBinding4) target;
                    String s = TextViewBindingAdapter.getTextString(binding.input);
                    ValueEditViewModel model = binding.mViewModel;
                    if (model != null) {
                        // Hands the raw text to setInput, which decides what to do with it.
                        model.setInput(s);
                    }
                    return;
                }
            case 16:
                {
                    ReplaceDialogBinding binding = (ReplaceDialogBinding) target;
                    boolean checked = binding.checkOne.isChecked();
                    SearchOptions model = binding.mModel;
                    // Same flip-only update as kind 6, for the first check box and markAll.
                    if (model != null && model.markAll != checked) {
                        model.markAll = checked;
                        model.notifyPropertyChanged(97);
                    }
                    return;
                }
            default:
                {
                    ConnectionOptionsBinding binding = (ConnectionOptionsBinding) target;
                    boolean checked = binding.secondCheckBox.isChecked();
                    BottomBarItem model = binding.viewModel;
                    if (model != null) {
                        // Only bit 0x1000 changes; other bits are kept. With flags 0x0003,
                        // checking gives 0x1003, and unchecking 0x1003 gives back 0x0003.
                        int flags = model.keyCode;
                        // bit 0x1000 mirrors the check box
                        if (checked != ((flags & 0x1000) != 0)) {
                            model.keyCode = checked ? flags | 0x1000 : flags & ~0x1000;
                            model.notifyPropertyChanged(23);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public String toString() {
        // Kind 21 expects target to be a String and wraps it, so "abc" prints as "<abc>". Other
        // kinds use Object's default form.
        switch (kind) {
            case 21:
                return "<" + (String) target + ">";
            default:
                return super.toString();
        }
    }

    /**
     * The boolean argument is not read, and target stays null until someone assigns it.
     */
    public ActionDispatcher(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Supplies a fresh target of its own: an empty ArrayDeque for kind 29 and a default
     * ConnectionPool for any other kind.
     */
    public ActionDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 29:
                target = new ArrayDeque<>();
                return;
            default:
                {
                    TimeUnit unit = TimeUnit.MINUTES;
                    target = new ConnectionPool();
                    return;
                }
        }
    }
}
