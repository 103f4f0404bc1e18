package app.adapter;

import app.archive.ArchiveConfig;
import app.archive.ArchiveMessage;
import app.archive.ArchiveOption;
import app.archive.ArchiveOptions;
import app.archive.TaskRunnable;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.app.ToolbarActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;

import aterm.terminal.BellHandler;
import aterm.terminal.TerminalClient;
import aterm.terminal.TerminalView;

import app.ui.binding.AccountFormBinding;
import app.ui.binding.AccountFormBindingImpl;
import app.ui.binding.AppBarBinding;
import app.ui.binding.AppBarBindingImpl;
import app.ui.binding.CommandBinding;
import app.ui.binding.CommandBindingImpl;
import app.ui.binding.ConnectionOptionsBinding;
import app.ui.binding.DiffViewBinding;
import app.ui.binding.DiffViewBindingImpl;
import app.ui.binding.FileItemBinding4;
import app.ui.binding.FileItemBinding4Impl;
import app.ui.binding.FormBinding;
import app.ui.binding.FormBinding2;
import app.ui.binding.FormBinding2Impl;
import app.ui.binding.FormBindingImpl;
import app.ui.binding.FormatOptionsBinding;
import app.ui.binding.FormatOptionsBindingImpl;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.PathSelectBinding;
import app.ui.binding.PathSelectBindingImpl;
import app.ui.binding.SettingsFormBinding2;
import app.ui.binding.SettingsFormBinding2Impl;
import app.ui.binding.TextInputBinding;
import app.ui.binding.TextInputBindingImpl;

import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;

import app.projects.ProjectNode;

import com.dd.CircularProgressButton;
import app.commons.hex.ActionCallback;
import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.HexEditActivity;
import app.history.ui.HistoryItemListener;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;
import com.dratenex.nmm.TextEditorActivity;

import app.db.statements.ListPopupHolder;

import app.zip.CentralDirectory;
import app.zip.ZipChecks;

import app.operation.PendingOperation;

import in.mfile.R;

import app.os.OnCancelListener;

import com.dratenex.hexedit.viewmodel.Digester;

import app.files.AppUtils;
import app.files.AppExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.anim.AnimationEndListener;

import app.spinner.MenuItemClickListener;
import app.util2.ViewUtils;
import app.spinner.ViewUtilsApi29;

import mao.commons.images.BitmapPool;

import app.compat.InsetsBuilder;
import app.compat.InsetsBuilderApi29;
import app.compat.InsetsBuilderApi30;
import app.compat.InsetsBuilderBase;
import app.compat.InsetsDispatcher;
import app.compat.InsetsListener;
import app.compat.InsetsResult;
import app.compat.RootInsetsHelper;

import app.accessibility.ViewCommand;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import app.format.ParcelableState;
import app.connection.SmbProfile;
import app.connection.UrlProfile;
import app.diff.AutoCompleteHistory;
import app.editor.ui.BottomBarItem;
import app.editor.ui.FindReplaceState;
import app.editor.ui.GridData;
import app.hex.key.HistoryEntry;
import app.session.SavedState;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.storage.access.ThemedActivity;
import diff.ui.DiffTextViewModel;
import app.content.ContextColorCompat;
import app.graphics.Insets;
import app.text.TextStateHolder;
import app.settings.AppSettings;
import app.bitmap.BitmapProvider;

/**
 * One class serves many callback roles. Every callback casts target to the type it needs, so a
 * watcher must be built with the target matching the interface it is handed to, or the call throws
 * ClassCastException. kind only matters in syncViewToModel and the constructors.
 */
public final class CodeTextWatcher implements ViewCommand, InsetsListener, MenuItemClickListener, TerminalClient, InverseBindingListener, HistoryItemListener, OnCancelListener, BitmapPool, AnimationEndListener, Digester {
    public static volatile CodeTextWatcher instance;
    public final int kind;
    public Object target;

    public CodeTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public CodeTextWatcher(Context context) {
        kind = 0;
        target = new ArrayMap<>();
        loadFontTypefaces(context);
    }

    /**
     * Kind 22 leaves target null so the caller can supply it, as readZip64EndRecord does. Every
     * other kind starts with an empty ObservableArrayList.
     */
    public CodeTextWatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 22:
                // the target is assigned by the caller
                return;
            default:
                target = new ObservableArrayList();
                return;
        }
    }

    public CodeTextWatcher(TextView view) {
        kind = 20;
        target = new TextStateHolder(view);
    }

    /**
     * Removes from the caller's list, in place, every path already open whose item has no pending
     * task. Items with a pending task do not count, so their paths are opened again. Matching
     * compares path strings exactly.
     */
    public void openFiles(TextEditorActivity activity, ArrayList<String> files) {
        ObservableArrayList list = (ObservableArrayList) target;
        for (ProjectNode item : (Iterable<ProjectNode>) list) {
            if (item.pendingTask == null) {
                files.remove(item.source.getPath());
            }
        }
        if (!files.isEmpty()) {
            for (String file : files) {
                FilePath path = FileSystemRegistry.fromPath(file);
                MutableLiveData result = AppUtils.loadEditorLiveData(activity, path);
                if (result != null) {
                    // Paths that have live data are handled through the callback, and the rest go
                    // through submitTask.
                    result.observe(activity, new ActionCallback(3, this));
                } else {
                    submitTask(path);
                }
            }
        }
    }

    /**
     * The map is cleared first so fonts removed from disk disappear on reload. Built-ins go in
     * first, and a user file with the same base name replaces one, so "Monospace.ttf" would
     * override the built-in Monospace.
     */
    public void loadFontTypefaces(Context context) {
        ArrayMap<String, Typeface> map = (ArrayMap<String, Typeface>) target;
        map.clear();
        map.put("Sans Serif", Typeface.SANS_SERIF);
        map.put("Monospace", Typeface.MONOSPACE);
        AssetManager assets = context.getAssets();

        map.put("Inconsolata", Typeface.createFromAsset(assets, "fonts/Inconsolata-Regular.ttf"));
        map.put("Source Code Pro", Typeface.createFromAsset(assets, "fonts/SourceCodePro-Regular.ttf"));

        File fontDir = getFontDir(context);
        File[] fontFiles = fontDir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which leaves only the four
        // built-in fonts.
        if (fontFiles == null) {
            return;
        }
        for (File file : fontFiles) {
            String name = file.getName();
            // The suffix test is case sensitive, so "FONT.TTF" is skipped.
            if (!name.endsWith(".ttf") && !name.endsWith(".otf")) {// only support .otf and .ttf
                continue;
            }
            int i;
            // The suffix check guarantees a dot here. Only the last extension is cut, so
            // "Foo.Bold.ttf" is stored as "Foo.Bold".
            if ((i = name.lastIndexOf('.')) != -1) {
                name = name.substring(0, i);
            }
            String filePath = file.getAbsolutePath();
            try {
                file = new File(filePath);
                if (file.exists()) {
                    Typeface typeface = Typeface.createFromFile(file);
                    map.put(name, typeface);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns without work when an item with no pending task has a source equal to or under file.
     * Otherwise the permission is persisted before the task is queued on the I/O executor.
     */
    public void submitTask(FilePath file) {
        // check for re-opening of the same file
        ObservableArrayList list = (ObservableArrayList) target;
        for (ProjectNode item : (Iterable<ProjectNode>) list) {
            if (item.pendingTask == null && item.source.isSameOrDescendantOf(file)) {
                return;
            }
        }
        ThemedActivity.persistUriPermission(file);
        AppExecutors executors = BaseApp.instance.executors;
        executors.ioExecutor.execute(new TaskRunnable(this, file, executors, 5));
    }

    /**
     * Double-checked locking, which needs the field to be volatile so a half-built instance is
     * never seen. Only the first caller's context loads the fonts, and later contexts are ignored.
     */
    public static CodeTextWatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (CodeTextWatcher.class) {
                if (instance == null) {
                    instance = new CodeTextWatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * Children are deleted before their parent, since a directory that still has entries would not
     * delete. The first failure throws and leaves everything not yet reached in place.
     */
    public static void deleteRecursively(FilePath file) throws IOException {
        if (file.isDirectory()) {
            for (FilePath child : (List<FilePath>) file.listChildren()) {
                deleteRecursively(child);
            }
        }

        if (!file.delete()) {
            throw new IOException("Couldn't delete the file");
        }
    }

    /**
     * Only a selected node is touched. It is set false and then true, so whatever setSelected does
     * on each change runs again, while the final value stays true.
     */
    public static void resetFlag(ProjectNode projectNode) {
        if (projectNode.selected) {
            projectNode.setSelected(false);
            projectNode.setSelected(true);
        }
    }

    @Override
    public boolean perform(View animate) {
        DrawerLayout drawer = (DrawerLayout) target;
        if (!DrawerLayout.o(animate) || drawer.i(animate) == 2) {
            return false;
        }

        drawer.d(animate, true);
        return true;
    }

    @Override
    public InsetsResult onApplyWindowInsets(View v, InsetsResult insets) {
        InsetsResult result = insets;
        // Captured before any changes so it can be compared at the end. A new insets object is
        // built only when the top value has changed.
        int insetTop = insets.getTop();

        AppCompatDelegateImpl decor = (AppCompatDelegateImpl) target;
        Context c = decor.p;

        int newInsetTop = insets.getTop();
        boolean showStatusGuard = false;

        View contentRoot = decor.A;
        if (contentRoot != null && contentRoot.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) decor.A.getLayoutParams();
            boolean mlpChanged = false;
            if (decor.A.isShown()) {
                if (decor.h0 == null) {
                    decor.h0 = new Rect();
                    decor.i0 = new Rect();
                }
                Rect baseRect = decor.h0;
                Rect bounds = decor.i0;
                baseRect.set(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());

                ViewGroup subDecor = decor.F;
                if (Build.VERSION.SDK_INT >= 29) {
                    ViewUtilsApi29.computeFitSystemWindows(subDecor, baseRect, bounds);
                } else {
                    // older platforms only expose computeFitSystemWindows through reflection
                    if (!ViewUtils.initialized) {
                        // Set before the lookup, so a missing method is searched for only once.
                        // After that the method stays null and the step is skipped.
                        ViewUtils.initialized = true;
                        try {
                            ViewUtils.computeFitSystemWindowsMethod = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
                            if (!ViewUtils.computeFitSystemWindowsMethod.isAccessible()) {
                                ViewUtils.computeFitSystemWindowsMethod.setAccessible(true);
                            }
                        } catch (NoSuchMethodException e) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }
                    Method method = ViewUtils.computeFitSystemWindowsMethod;
                    if (method != null) {
                        try {
                            method.invoke(subDecor, baseRect, bounds);
                        } catch (Exception e) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                        }
                    }
                }

                // The margins are taken from baseRect after the call, which may have rewritten it.
                int top = baseRect.top;
                int left = baseRect.left;
                int right = baseRect.right;

                InsetsResult rootInsets = RootInsetsHelper.getRootWindowInsets(decor.F);
                // Without root insets the added start and end margins are 0.
                int windowAddedInsetStart = rootInsets == null ? 0 : rootInsets.getLeft();
                int windowAddedInsetEnd = rootInsets == null ? 0 : rootInsets.getRight();

                // Now adjust the layout params
                if (lp.topMargin != top || lp.leftMargin != left || lp.rightMargin != right) {
                    mlpChanged = true;
                    lp.topMargin = top;
                    lp.leftMargin = left;
                    lp.rightMargin = right;
                }

                if (top > 0 && decor.H == null) {
                    // If we're drawing over the window background, we'll add a partial height view
                    // so that we range from the top edge of the ActionBar to the top edge of the
                    // window.
                    decor.H = new View(c);
                    decor.H.setVisibility(View.GONE);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, lp.topMargin,
                            Gravity.TOP | Gravity.LEFT);
                    params.leftMargin = windowAddedInsetStart;
                    params.rightMargin = windowAddedInsetEnd;
                    decor.F.addView(decor.H, -1, params);
                } else if (decor.H != null) {
                    // If the status guard is already in the window, adjust it's height
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                            decor.H.getLayoutParams();
                    // Layout params are reapplied only when height or a margin differs, so
                    // repeated passes with equal insets do not trigger a new layout.
                    boolean heightChanged = params.height != lp.topMargin;
                    boolean startInsetChanged = params.leftMargin != windowAddedInsetStart;
                    boolean endInsetChanged = params.rightMargin != windowAddedInsetEnd;

                    if (heightChanged || startInsetChanged || endInsetChanged) {
                        params.height = lp.topMargin;
                        params.leftMargin = windowAddedInsetStart;
                        params.rightMargin = windowAddedInsetEnd;
                        decor.H.setLayoutParams(params);
                    }
                }

                boolean hasTopSystemWindow = decor.H != null;

                // The background color is picked only while the view is not visible, based on
                // whether the light status bar flag is set.
                if (hasTopSystemWindow && decor.H.getVisibility() != View.VISIBLE) {
                    View guard = decor.H;
                    if ((guard.getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                        guard.setBackgroundColor(ContextColorCompat.getColor(c, R.color.abc_decor_view_status_guard_light));
                    } else {
                        guard.setBackgroundColor(ContextColorCompat.getColor(c, R.color.abc_decor_view_status_guard));
                    }
                }

                // We now draw the system window background on the activity root view.
                if (!decor.M && hasTopSystemWindow) {
                    newInsetTop = 0;
                }
                showStatusGuard = hasTopSystemWindow;
            } else {
                // If the ActionBar isn't visible, reset the top margin
                if (lp.topMargin != 0) {
                    mlpChanged = true;
                    lp.topMargin = 0;
                }
            }
            if (mlpChanged) {
                decor.A.setLayoutParams(lp);
            }
        }
        View statusBarBackground = decor.H;
        if (statusBarBackground != null) {
            // If our action bar is not currently showing, be sure to hide the background view.
            int vis = showStatusGuard ? View.VISIBLE : View.GONE;
            statusBarBackground.setVisibility(vis);
        }

        // Now return the WindowInsets, setting the top value to 0 if the background is shown,
        // and the values if it is not.
        if (insetTop != newInsetTop) {
            int left = insets.getLeft();
            int right = insets.getRight();
            int bottom = insets.getBottom();
            int sdk = Build.VERSION.SDK_INT;
            InsetsBuilder builder;
            if (sdk >= 30)
                builder = new InsetsBuilderApi30(insets);
            else if (sdk >= 29)
                builder = new InsetsBuilderApi29(insets);
            else
                builder = new InsetsBuilderBase(insets);
            builder.setSystemWindowInsets(Insets.of(left, newInsetTop, right, bottom));
            result = builder.build();
        }

        // A null platform object skips dispatch. The dispatched result replaces the returned
        // insets only when it differs.
        WindowInsets platformInsets = result.toWindowInsets();
        if (platformInsets != null) {
            WindowInsets applied = InsetsDispatcher.onApplyWindowInsets(v, platformInsets);
            if (!applied.equals(platformInsets)) {
                result = InsetsResult.fromWindowInsets(v, applied);
            }
        }
        return result;
    }

    /**
     * Hashes the whole file from its start in 1024-byte chunks. An unknown algorithm name throws
     * NoSuchAlgorithmException.
     */
    public static byte[] computeDigest(Object input, String algorithm) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        InputStream inputStream = openInputStream(0, input);
        byte[] buf = new byte[1024];
        int readLen;
        while ((readLen = inputStream.read(buf)) != -1) {
            // Only readLen bytes are fed in, so a short last chunk adds no stale data. A 2500-byte
            // file is hashed as 1024, 1024 and 452 bytes.
            md.update(buf, 0, readLen);
        }
        return md.digest();
    }

    /**
     * Prefers the external "fonts" directory. getExternalFilesDir can return null when external
     * storage is unavailable, and any exception there falls back to internal storage.
     */
    public static File getFontDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir("fonts");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't write: " + dir);
            }
        } catch (Exception ignored) {
            dir = null;
        }

        if (dir == null) {
            try {
                dir = new File(context.getFilesDir(), "fonts");
            } catch (Exception ignored) {
                dir = new File("/data/data/" + context.getPackageName()
                        + "/files", "fonts");
            }
        }
        // A failure to create the directory is ignored, so the returned directory may not exist.
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ignored) {
        }
        return dir;
    }

    /**
     * Reads the fixed 56-byte record at recordOffset. The result is always a kind-22 wrapper, and
     * its target stays CentralDirectory.EMPTY unless the record fits inside the channel and starts
     * with the expected signature.
     */
    public static CodeTextWatcher readZip64EndRecord(long recordOffset, FileChannel z64) throws IOException {
        CentralDirectory result = CentralDirectory.EMPTY;
        CodeTextWatcher ret = new CodeTextWatcher(22);
        ret.target = result;

        long fileSize = z64.size();

        // A negative offset or a record running past the end yields EMPTY. With a size of 100,
        // offset 44 passes because 56 + 44 = 100, while offset 45 fails.
        if (recordOffset >= 0 && 56 + recordOffset <= fileSize) {
            ByteBuffer buffer = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
            // The positional read leaves the channel's own position unchanged, so callers sharing
            // the channel are not disturbed.
            z64.read(buffer, recordOffset);
            ((Buffer) buffer).rewind();
            // zip64 end of central directory record signature
            if (buffer.getInt() == 101075792) {
                ((Buffer) buffer).position(buffer.position() + 28);
                buffer.getLong(); // total number of entries

                // After the 4-byte signature and the 28 skipped bytes, the entry count sits at
                // byte 32, the directory size at 40 and the directory offset at 48, ending at 56.
                long centralDirSize = buffer.getLong();
                ZipChecks.validate(centralDirSize);
                long centralDirOffset = buffer.getLong();
                ZipChecks.validate(centralDirOffset);

                ret.target = new CentralDirectory(centralDirOffset, centralDirSize);
            }
        }
        return ret;
    }

    /**
     * Offset 0 uses the file's plain stream. Any other offset opens a read descriptor and moves
     * its channel to offset, and closing the returned stream also closes the descriptor. A null
     * descriptor throws FileNotFoundException with the path.
     */
    public static InputStream openInputStream(long offset, Object input) throws IOException {
        FilePath file = (FilePath) input;
        if (offset == 0) {
            return file.openInputStream();
        } else {
            ParcelFileDescriptor fd = file.openFileDescriptor("r");
            if (fd != null) {
                FileInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(fd);
                inputStream.getChannel().position(offset);
                return inputStream;
            } else {
                throw new FileNotFoundException(file.getPath());
            }
        }
    }

    /**
     * A file outside target gives an empty immutable list and a plain file a one-element list. A
     * directory gives only its direct children.
     */
    public List collectFiles(Object input) {
        FilePath file = (FilePath) input;
        if (!file.isWithin((FilePath) target)) {
            return Collections.EMPTY_LIST;
        }
        ThemedActivity.persistUriPermission(file);
        if (file.isFile()) {
            return Collections.singletonList(file);
        }
        return file.listChildren();
    }

    @Override
    public void onCancel() {
        ((PendingOperation) target).cancel();
    }

    /**
     * The bell rings only when a handler is set, but the view is always invalidated.
     */
    @Override
    public void onBell() {
        TerminalView term = (TerminalView) target;
        BellHandler effect = term.bellHandler;
        if (effect != null) {
            effect.ring();
        }
        term.invalidate();
    }

    /**
     * The blink restarts only when enabled and the row or column actually changed. The view is
     * redrawn on every call.
     */
    @Override
    public void onMoveCursor(int oldRow, int oldCol, int row, int col, int visible) {
        TerminalView term = (TerminalView) target;
        term.pendingDamage.clear();
        if (term.cursor.blinkEnabled) {
            if (oldRow != row || oldCol != col) {
                term.restartCursorBlink();
            }
        }
        term.invalidate();
    }

    @Override
    public void onMoveRect(int destCol, int destRow, int destWidth, int destHeight, int srcSow, int srcCol, int srcWidth, int srcHeight) {
        ((TerminalView) target).invalidate();
    }

    /**
     * The popup is dismissed only once the last history entry is gone.
     */
    @Override
    public void onItemDeleted(HistoryEntry item) {
        HexEditActivity activity = (HexEditActivity) this.target;
        ((AutoCompleteHistory) activity.viewModel.historyHolder.history).removeEntry(item);
        if (((ObservableArrayList) ((AutoCompleteHistory) activity.viewModel.historyHolder.history).list).isEmpty()) {
            ListPopupHolder holder = activity.popupHolder;
            if (holder != null) {
                holder.dismissPopup();
            }
        }
    }

    /**
     * The chosen entry's key text becomes the input, and then any open popup is closed.
     */
    @Override
    public void onItemSelected(HistoryEntry item) {
        HexEditActivity activity = (HexEditActivity) this.target;
        ((ValueEditViewModel) activity.viewModel.historyHolder.valueModel).setInput(item.key.text);
        ListPopupHolder holder = activity.popupHolder;
        if (holder != null) {
            holder.dismissPopup();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return ((ToolbarActionBar) this.target).l.onMenuItemSelected(0, item);
    }

    /**
     * digest() also resets the MessageDigest, so the next update starts a new hash.
     */
    @Override
    public byte[] getDigest() {
        return ((MessageDigest) this.target).digest();
    }

    /**
     * Kinds 5 through 16 each cast target to a different binding, and any other kind is treated as
     * ConnectionOptionsBinding. Each case copies the view's current value into its model and
     * notifies that property's id. Most cases skip when the value is unchanged, while kinds 5, 7,
     * 8, 9 and 15 write and notify on every call.
     */
    @Override
    public void onChange() {
        switch (this.kind) {
            case 5:
                DiffViewBinding diffViewBinding = (DiffViewBindingImpl) this.target;
                String path1 = TextViewBindingAdapter.getTextString(diffViewBinding.inputB);
                DiffTextViewModel model = diffViewBinding.viewModel;
                if (model != null) {
                    FindReplaceState state = model.findReplaceState;
                    if (state != null) {
                        ObservableField query = (ObservableField) state.queryText;
                        if (query != null) {
                            query.set(path1);
                        }
                    }
                }
                return;
            case 6:
                AppBarBinding appBarBinding = (AppBarBindingImpl) this.target;
                String path2 = TextViewBindingAdapter.getTextString(appBarBinding.mNameInput);
                AppSettings appSettings = appBarBinding.mSettings;
                // A null text leaves the stored value as it is, and so does an equal one.
                if (appSettings == null || path2 == null || path2.equals(appSettings.value)) {
                    return;
                }
                appSettings.value = path2;
                appSettings.notifyPropertyChanged(129);
                return;
            case 7:
                FormatOptionsBinding formatOptionsBinding = (FormatOptionsBindingImpl) this.target;
                String path3 = TextViewBindingAdapter.getTextString(formatOptionsBinding.inputView);
                GridData gridData = formatOptionsBinding.data;
                if (gridData != null) {
                    ObservableField holder = gridData.options;
                    if (holder != null) {
                        holder.set(path3);
                        return;
                    }
                    return;
                }
                return;
            case 8:
                TextInputBinding textInputbinding = (TextInputBindingImpl) this.target;
                String path4 = TextViewBindingAdapter.getTextString(textInputbinding.errorView);
                ArchiveOption option = textInputbinding.viewModel;
                if (option == null) {
                    return;
                }
                option.label = path4;
                option.notifyPropertyChanged(162);
                return;
            case 9:
                FormBinding2 formBinding2 = (FormBinding2Impl) this.target;
                CharSequence charSequence = (CharSequence) formBinding2.firstSpinner.getSelectedItem();
                ArchiveOptions options = formBinding2.mViewModel;
                if (options != null) {
                    options.setFormat(charSequence);
                }
                return;
            case 10:
                FormBinding formBinding = (FormBindingImpl) this.target;
                String path5 = TextViewBindingAdapter.getTextString(formBinding.hostInput);
                SmbProfile smbProfile = formBinding.profile;
                if (smbProfile == null || path5.equals(smbProfile.host)) {
                    return;
                }
                smbProfile.host = path5.toString();
                smbProfile.notifyPropertyChanged(75);
                return;
            case 11:
                AccountFormBinding accountFormBinding = (AccountFormBindingImpl) this.target;
                String path6 = TextViewBindingAdapter.getTextString(accountFormBinding.valueInput);
                UrlProfile urlProfile = accountFormBinding.profile;
                if (urlProfile == null || path6.equals(urlProfile.uri)) {
                    return;
                }
                urlProfile.uri = path6.toString();
                urlProfile.notifyPropertyChanged(177);
                return;
            case 12:
                CommandBinding commandBinding = (CommandBindingImpl) this.target;
                boolean isChecked = commandBinding.checkBox.isChecked();
                SavedState savedState = commandBinding.state;
                if (savedState == null || isChecked == savedState.enabled) {
                    return;
                }
                savedState.enabled = isChecked;
                savedState.notifyPropertyChanged(142);
                return;
            case 13:
                PathSelectBinding pathSelectBinding = (PathSelectBindingImpl) this.target;
                String path7 = TextViewBindingAdapter.getTextString(pathSelectBinding.input);
                ArchiveMessage archiveMessage = pathSelectBinding.model;
                if (archiveMessage == null) {
                    return;
                }
                // Null text leaves the password unchanged instead of clearing it.
                if (path7 != null) {
                    if (path7.equals(archiveMessage.password)) {
                        return;
                    }
                    archiveMessage.password = path7;
                    archiveMessage.notifyPropertyChanged(106);
                    return;
                }
                return;
            case 14:
                SettingsFormBinding2 settingsFormBinding2 = (SettingsFormBinding2Impl) this.target;
                String path8 = TextViewBindingAdapter.getTextString(settingsFormBinding2.hintInput);
                ParcelableState parcelableState = settingsFormBinding2.mViewModel;
                if (parcelableState == null || path8 == null || path8.equals(parcelableState.hint)) {
                    return;
                }
                parcelableState.hint = path8;
                parcelableState.notifyPropertyChanged(144);
                return;
            case 15:
                LoginFormBinding loginFormBinding = (LoginFormBinding) this.target;
                String path9 = TextViewBindingAdapter.getTextString(loginFormBinding.codeField);
                ArchiveConfig archiveConfig = loginFormBinding.viewModel;
                if (archiveConfig == null) {
                    return;
                }
                archiveConfig.summary = path9;
                archiveConfig.notifyPropertyChanged(152);
                return;
            case 16:
                FileItemBinding4 fileItemBinding4 = (FileItemBinding4Impl) this.target;
                boolean isChecked2 = fileItemBinding4.checkBox.isChecked();
                ValueEditViewModel valueEditViewModel = fileItemBinding4.viewModel;
                if (valueEditViewModel == null || isChecked2 == valueEditViewModel.bigEndian) {
                    return;
                }
                valueEditViewModel.bigEndian = isChecked2;
                valueEditViewModel.notifyPropertyChanged(7);
                // Runs after the notification, so the model's bytes are rebuilt for the new byte
                // order.
                valueEditViewModel.updateBytes();
                return;
            default:
                ConnectionOptionsBinding connectionOptionsBinding = (ConnectionOptionsBinding) this.target;
                boolean isChecked3 = connectionOptionsBinding.firstCheckBox.isChecked();
                BottomBarItem bottomBarItem = connectionOptionsBinding.item;
                if (bottomBarItem == null || isChecked3 == ((bottomBarItem.keyCode & 2) != 0)) {
                    return;
                }
                // Only bit 2 of keyCode follows the checkbox and the other bits are kept, because
                // -3 is every bit except 2. For example, keyCode 7 unchecked becomes 5, and
                // keyCode 5 checked becomes 7.
                bottomBarItem.keyCode = isChecked3 ? bottomBarItem.keyCode | 2 : bottomBarItem.keyCode & (-3);
                bottomBarItem.notifyPropertyChanged(4);
                return;
        }
    }

    /**
     * The damage bounds are ignored and the whole view is handled at once.
     */
    @Override
    public void onDamage(int top, int left, int right, int bottom) {
        TerminalView.handleDamage(((TerminalView) this.target));
    }

    @Override
    public void recycle(Bitmap bitmap) {
        ((BitmapProvider) this.target).release(bitmap);
    }

    @Override
    public void onAnimationEnd() {
        CircularProgressButton progressButton = (CircularProgressButton) this.target;
        int i = progressButton.z;
        if (i != 0) {
            progressButton.setText((CharSequence) null);
            CircularProgressButton.a(progressButton, progressButton.z);
        } else {
            progressButton.setText(progressButton.t);
        }
        progressButton.I = false;
        progressButton.N = 3;
        progressButton.r.a(progressButton);
    }

    /**
     * Mirrors openInputStream for writing: offset 0 uses the plain stream, and other offsets open
     * a "w" descriptor positioned at offset.
     */
    public static OutputStream openOutputStream(long offset, Object input) throws IOException {
        FilePath file = (FilePath) input;
        if (offset == 0) {
            return file.openOutputStream();
        } else {
            ParcelFileDescriptor fd = file.openFileDescriptor("w");
            if (fd != null) {
                FileOutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(fd);
                outputStream.getChannel().position(offset);
                return outputStream;
            } else {
                throw new FileNotFoundException(file.getPath());
            }
        }
    }

    @Override
    public Bitmap obtain(int width, int height) {
        // Always ARGB_8888 at 4 bytes per pixel, so 100 by 50 needs 20,000 bytes.
        return ((BitmapProvider) this.target).create(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void update(byte[] b, int offset, int length) {
        ((MessageDigest)this.target).update(b, offset, length);
    }


}
