package app.actions;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ToolbarActionBar;
import androidx.lifecycle.MutableLiveData;

import app.archive.ArchiveMainViewModel;
import archive.ArchiveNameModel;
import app.archive.BrowserCallback;
import archive.PasswordModel;
import app.archive.TaskRunnable2;

import binding.ArchiveNameBinding;
import binding.ArchiveNameBindingImpl;
import binding.EncodingBinding;
import binding.EncodingBindingImpl;
import binding.FilterBinding;
import binding.FilterBindingImpl;
import binding.FindBinding;
import binding.FindBindingImpl;
import binding.FlagBinding;
import binding.GotoBinding;
import binding.GotoBindingImpl;
import binding.OptionBinding;
import binding.OptionBindingImpl;
import binding.PasswordBinding;
import binding.PasswordBindingImpl;
import binding.PathBinding;
import binding.PathBindingImpl;
import binding.RenameBinding;
import binding.RenameBindingImpl;
import binding.SearchBinding;
import binding.SearchBindingImpl;
import app.ui.binding.SearchOptionsBinding;
import binding.SearchOptionsBindingImpl;
import binding.SwitchBinding;
import binding.SwitchBindingImpl;

import codec.ValueCodec;

import com.dd.CircularProgressButton;
import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.viewmodel.EditValueHolder;
import com.dratenex.hexedit.viewmodel.FindViewModel;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.hexedit.viewmodel.SearchOptionsViewModel;
import com.dratenex.nmm.TextEditorActivity;

import encoding.EncodingModel;

import events.Event;

import app.files.AppExecutors;

import factory.ViewerParams;

import app.vfs.FilePath;

import graphics.Insets;

import insets.InsetsImpl;
import insets.OnApplyWindowInsetsListener;
import insets.WindowInsetsCompat;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import jump.JumpViewModel;

import location.LocationModel;

import app.commons.hex.SpannedBuffer;

import menu.MenuBuilder;
import menu.MenuCallback;

import model.FlagsModel;
import model.JumpState;
import model.ToggleModel;

import androidx.databinding.ObservableBoolean;
import observable.TextItemModel;
import androidx.databinding.InverseBindingListener;

import options.OptionModel;

import pool.ClientPool;

import prefs.ViewerSettings;

import progress.AnimationEndListener;

import query.Query;

import rename.RenameViewModel;

import repo.Repository;

import screen.MainScreen;

import search.FilterModel;
import search.SearchModel;

import app.vfs.DataSource;

import state.StateProvider;

import storage.StorageHelper;

import viewer.ViewerState;

import widget.ActionHandler;

/**
 * Shared implementation of several small callbacks; {@link #kind} selects
 * which behaviour applies and {@link #target} holds the object it works on.
 */
public final class ActionDispatcher
        implements BrowserCallback, ActionHandler, MenuCallback,
        InverseBindingListener, OnApplyWindowInsetsListener,
        AnimationEndListener, StateProvider {

    public static volatile ActionDispatcher instance;
    public final int kind;
    public Object target;

    /**
     * kind is fixed at construction, so one instance never switches behaviour; callers must pass a
     * target whose type matches the cast used by the methods they invoke, or a ClassCastException
     * follows.
     */
    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns the holder at once; the repository work runs on the disk I/O executor, so the result
     * is filled in later, off the calling thread.
     */
    public MutableLiveData query(Query query) {
        Repository repository = (Repository) target;
        MutableLiveData result = new MutableLiveData();
        ((AppExecutors) repository.executors).diskIO.execute(new TaskRunnable2(repository, query, result, 11));
        return result;
    }

    public void refresh() {
        ((MainScreen) target).controller.reload();
    }

    @Override
    public boolean isEmpty() {
        return ((ArchiveMainViewModel) target).selection.isEmpty();
    }

    public void applyValue(Editable editable) {
        EditValueHolder holder = (EditValueHolder) target;
        ValueCodec codec = holder.codec;
        HexEditViewModel viewModel = holder.viewModel;
        // Empty or null text is rejected with an exception rather than ignored, so callers must
        // check the field before calling.
        if (TextUtils.isEmpty(editable)) {
            throw new RuntimeException("Value null");
        }
        SpannedBuffer buffer = viewModel.buffer;
        // With no buffer loaded the value is silently dropped.
        if (buffer != null) {
            String s = editable.toString();
            byte[] bytes;
            if (s != null && !"".equals(s)) {
                bytes = codec.encode(s);
            } else {
                bytes = ValueCodec.EMPTY;
            }
            // If the codec produces no bytes nothing is written and no change is signalled.
            if (bytes.length != 0) {
                int size = codec.size();
                // pad short input up to the value's full width
                byte[] padded;
                // Input shorter than the value width is zero filled at the end, e.g. one encoded
                // byte for a four byte value becomes the byte followed by three zeros; longer
                // input is passed through, and only the first size bytes are written.
                if (bytes.length < size) {
                    padded = new byte[size];
                    System.arraycopy(bytes, 0, padded, 0, bytes.length);
                } else {
                    padded = bytes;
                }
                long position = viewModel.cursor;
                // The replace is wrapped in beginEdit and endEdit so it counts as one edit; it
                // overwrites exactly size bytes starting at the cursor.
                buffer.beginEdit();
                buffer.replace(position, size + position, padded, 0, size);
                buffer.endEdit();
                // Observers are told only after endEdit, so they see the finished edit.
                viewModel.notifyChanged(0);
                return;
            }
        }
    }

    @Override
    public void onAnimationEnd() {
        CircularProgressButton button = (CircularProgressButton) target;
        // Clears any icon and padding before the text is restored, so the button returns to its
        // plain text look.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setPadding(0, 0, 0, 0);
        button.setText(button.s);
        button.I = false;
        button.N = 2;
        button.r.a(button);
    }

    @Override
    public boolean handleAction() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return false;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        InsetsImpl impl = insets.mImpl;
        // 1: status bars, 2: navigation bars
        Insets statusBars = impl.getInsets(1);
        ((TextEditorActivity) target).binding.appBar.setPadding(statusBars.left, statusBars.top, statusBars.right, statusBars.bottom);
        Insets navigationBars = impl.getInsets(2);
        view.setPadding(navigationBars.left, navigationBars.top, navigationBars.right, navigationBars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    @Override
    public boolean exportTo(Uri uri, FilePath path) {
        ((ArchiveMainViewModel) target).finishSelection();
        try {
            StorageHelper helper = StorageHelper.getInstance();
            BaseApp app = BaseApp.instance;
            helper.copyTo(app, path, uri);
            return true;
        } catch (IOException e) {
            // An I/O failure is reported as false instead of being thrown.
            return false;
        }
    }

    @Override
    public Object createState() {
        ViewerParams params = (ViewerParams) target;
        return new ViewerState((DataSource) params.source, (ViewerSettings) params.settings);
    }

    @Override
    public void onEvent(Event event) {}

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        ToolbarActionBar actionBar = (ToolbarActionBar) target;
        Window.Callback callback = actionBar.l;
        // 108: support action bar panel
        if (actionBar.k.a.p()) {
            callback.onPanelClosed(108, menu);
            return;
        }
        if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    @Override
    public void onChange() {
        // Each case pushes one view value into its model and fires a property change only when the
        // value actually differs, which stops a binding loop between the view and the model.
        switch (this.kind) {
            case 5:
                {
                    RenameBinding binding = (RenameBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.nameEdit);
                    RenameViewModel model = binding.model;
                    // A null text is ignored here, so the model keeps its old name.
                    if (model != null && s != null && !s.equals(model.name)) {
                        model.name = s;
                        model.notifyPropertyChanged(187);
                    }
                    return;
                }
            case 6:
                {
                    OptionBinding binding = (OptionBindingImpl) target;
                    boolean checked = binding.checkBox.isChecked();
                    OptionModel model = binding.model;
                    if (model != null && model.checked != checked) {
                        model.checked = checked;
                        model.notifyPropertyChanged(178);
                    }
                    return;
                }
            case 7:
                {
                    ArchiveNameBinding binding = (ArchiveNameBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.nameEdit);
                    ArchiveNameModel model = binding.model;
                    if (model != null && s != null && !s.equals(model.name)) {
                        model.name = s;
                        model.notifyPropertyChanged(145);
                    }
                    return;
                }
            case 8:
                {
                    SearchBinding binding = (SearchBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.queryEdit);
                    SearchModel model = binding.model;
                    // Unlike the name cases, there is no null check on the text, so a null text
                    // would throw here.
                    if (model != null && !s.equals(model.query)) {
                        model.query = s.toString();
                        model.notifyPropertyChanged(40);
                    }
                    return;
                }
            case 9:
                {
                    FilterBinding binding = (FilterBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.filterEdit);
                    FilterModel model = binding.model;
                    if (model != null && !s.equals(model.filter)) {
                        model.filter = s.toString();
                        model.notifyPropertyChanged(182);
                    }
                    return;
                }
            case 10:
                {
                    EncodingBinding binding = (EncodingBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.encodingEdit);
                    EncodingModel model = binding.model;
                    if (model != null && !s.equals(model.charset)) {
                        model.charset = s.toString();
                        model.notifyPropertyChanged(19);
                    }
                    return;
                }
            case 11:
                {
                    PasswordBinding binding = (PasswordBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.passwordEdit);
                    PasswordModel model = binding.model;
                    // The password, the find pattern and the offset are set on every change
                    // without comparing to the old value; any deduplication is left to the setter.
                    if (model != null) {
                        model.setPassword(s);
                    }
                    return;
                }
            case 12:
                {
                    PathBinding binding = (PathBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.pathEdit);
                    LocationModel model = binding.model;
                    if (model != null && s != null && !s.equals(model.path)) {
                        model.path = s;
                        model.notifyPropertyChanged(163);
                    }
                    return;
                }
            case 13:
                {
                    GotoBinding binding = (GotoBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.offsetEdit);
                    JumpViewModel model = binding.model;
                    if (model != null) {
                        JumpState state = model.state;
                        if (state != null) {
                            TextItemModel offset = (TextItemModel) state.offset;
                            if (offset != null) {
                                offset.set(s);
                            }
                        }
                    }
                    return;
                }
            case 14:
                {
                    SearchOptionsBinding binding = (SearchOptionsBindingImpl) target;
                    boolean checked = binding.checkBox.isChecked();
                    SearchOptionsViewModel model = binding.model;
                    if (model != null) {
                        ObservableBoolean ignoreCase = model.ignoreCase;
                        if (ignoreCase != null) {
                            ignoreCase.set(checked);
                        }
                    }
                    return;
                }
            case 15:
                {
                    FindBinding binding = (FindBindingImpl) target;
                    String s = TextViewBindingAdapter.getTextString(binding.findEdit);
                    FindViewModel model = binding.model;
                    if (model != null) {
                        model.setPattern(s);
                    }
                    return;
                }
            case 16:
                {
                    SwitchBinding binding = (SwitchBindingImpl) target;
                    boolean checked = binding.switchView.isChecked();
                    ToggleModel model = binding.model;
                    if (model != null && model.enabled != checked) {
                        model.enabled = checked;
                        model.notifyPropertyChanged(97);
                    }
                    return;
                }
            default:
                {
                    // Every kind not listed above lands here, so a dispatcher built with an
                    // unrelated kind fails on this cast when onChange is called.
                    FlagBinding binding = (FlagBinding) target;
                    boolean checked = binding.checkBox.isChecked();
                    FlagsModel model = binding.model;
                    if (model != null) {
                        int flags = model.flags;
                        // bit 0x1000 mirrors the check box
                        if (checked != ((flags & 0x1000) != 0)) {
                            model.flags = checked ? flags | 0x1000 : flags & ~0x1000;
                            model.notifyPropertyChanged(23);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 21:
                // Kind 21 expects target to be a String and shows it in angle brackets, e.g. "abc"
                // prints as "<abc>".
                return "<" + (String) target + ">";
            default:
                return super.toString();
        }
    }

    /**
     * The boolean only selects this constructor; target is left null.
     */
    public ActionDispatcher(int kind, boolean unused) {
        this.kind = kind;
    }

    public ActionDispatcher(int kind) {
        this.kind = kind;
        // Kind 29 starts with an empty deque as target; every other kind gets a new ClientPool.
        switch (kind) {
            case 29:
                target = new ArrayDeque<>();
                return;
            default:
                {
                    TimeUnit unit = TimeUnit.MINUTES;
                    target = new ClientPool();
                    return;
                }
        }
    }
}
