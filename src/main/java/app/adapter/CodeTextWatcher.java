/*
 * Bundles many unrelated callback roles into one class. The int `kind` and the runtime type of
 * `target` decide which role an instance plays, and each interface method casts `target` to the
 * one type it needs. Instance methods cover several jobs: a font registry held as a singleton, a
 * project list consulted before files are opened in the background, inverse data-binding listeners
 * that copy view values into models, terminal redraw callbacks, and forwarding to a drawer,
 * digest, bitmap pool, cancellation signal or button. Static helpers open streams at byte offsets,
 * hash a file, delete trees, locate the font directory and read a zip64 end record.
 */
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

import androidx.core.view.ViewCompat;
import android.view.Window;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;

import aterm.terminal.BellHandler;
import aterm.terminal.TerminalClient;
import aterm.terminal.TerminalView;

import app.ui.binding.AccountFormBinding;
import androidx.core.view.OnApplyWindowInsetsListener;
import app.ui.binding.AppBarBinding;
import androidx.core.view.WindowInsetsCompat;
import app.ui.binding.CommandBinding;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import app.ui.binding.ConnectionOptionsBinding;
import app.ui.binding.DiffViewBinding2;
import androidx.appcompat.widget.Toolbar;
import app.ui.binding.FileItemBinding4;
import android.os.CancellationSignal;
import app.ui.binding.FormBinding;
import app.ui.binding.FormBinding2;
import app.ui.binding.FormatOptionsBinding;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.PathSelectBinding;
import app.ui.binding.SettingsFormBinding3;
import app.ui.binding.TextInputBinding;

import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;

import app.projects.ProjectNode;

import com.dd.CircularProgressButton;
import com.dratenex.aterm.ActionCallback;
import com.dratenex.base.BaseApp;
import com.dratenex.hexedit.HexEditActivity;
import app.history.ui.HistoryItemListener;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;
import com.dratenex.nmm.TextEditorActivity;

import app.db.statements.ListPopupHolder;

import zip.ByteRange;
import app.zip.ZipChecks;


import in.mfile.R;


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

import app.util2.ViewUtils;

import mao.commons.images.BitmapPool;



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
import app.text.TextStateHolder;
import settings.AppSettings;

/**
 * An instance must only be registered for callbacks that match its target's type; any other
 * callback fails with a ClassCastException at its first cast.
 */
public final class CodeTextWatcher implements AccessibilityViewCommand, OnApplyWindowInsetsListener, Toolbar.OnMenuItemClickListener, TerminalClient, InverseBindingListener, HistoryItemListener, CancellationSignal.OnCancelListener, BitmapPool, AnimationEndListener, Digester {
    /**
     * Written only by getInstance; volatile so a thread that sees it non-null also sees the fully
     * built font map.
     */
    public static volatile CodeTextWatcher instance;
    /**
     * Only onChange and the int constructor branch on this value; onChange uses 5 to 16, with
     * every other value going to the default branch.
     */
    public final int kind;
    /**
     * Not final: readZip64EndRecord assigns it after construction.
     */
    public Object target;
    /** The font registry's map of family name to Typeface (its target); null for other kinds. */
    public Object typefaces;

    /**
     * Fully caller-defined wrapper; typefaces stays null.
     */
    public CodeTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Makes target and typefaces the same ArrayMap, then fills it. Errors while loading the
     * bundled asset fonts are not caught here and leave the constructor.
     */
    public CodeTextWatcher(Context context) {
        kind = 0;
        target = new ArrayMap<>();
        typefaces = target;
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
                // openFiles and submitTask iterate this list as ProjectNode elements.
                target = new ObservableArrayList();
                return;
        }
    }

    /**
     * Wraps the view in a TextStateHolder as the target.
     */
    public CodeTextWatcher(TextView view) {
        kind = 20;
        target = new TextStateHolder(view);
    }

    /**
     * Edits the caller's list in place: paths already open as root nodes are removed, and each
     * remaining path is loaded. For files ["/a", "/b"] with a root node for "/a", only "/b" is
     * loaded.
     */
    public void openFiles(TextEditorActivity activity, ArrayList<String> files) {
        ObservableArrayList list = (ObservableArrayList) target;
        for (ProjectNode item : (Iterable<ProjectNode>) list) {
            // Only root nodes count; an open child node with the same path does not remove the
            // entry.
            if (item.parent == null) {
                // ArrayList.remove drops only the first equal string, so a path listed twice is
                // still loaded once. Matching is by exact getPath text.
                files.remove(item.file.getPath());
            }
        }
        if (!files.isEmpty()) {
            for (String file : files) {
                FilePath path = FileSystemRegistry.fromPath(file);
                MutableLiveData result = AppUtils.loadEditorLiveData(activity, path);
                if (result != null) {
                    // The observer is bound to the activity's lifecycle, so it is dropped when the
                    // activity is destroyed.
                    result.observe(activity, new ActionCallback(3, this));
                } else {
                    // Falls back to the background load, which repeats its own duplicate check.
                    submitTask(path);
                }
            }
        }
    }

    /**
     * Rebuilds the map in order: two system families, two bundled fonts, then every .ttf or .otf
     * file in the font directory keyed by its name without the extension. A user file
     * "Monospace.ttf" replaces the built-in entry, because put overwrites.
     */
    public void loadFontTypefaces(Context context) {
        ArrayMap<String, Typeface> map = (ArrayMap<String, Typeface>) target;
        // Clearing first means a repeat call drops fonts whose files have since been deleted.
        map.clear();
        map.put("Sans Serif", Typeface.SANS_SERIF);
        map.put("Monospace", Typeface.MONOSPACE);
        AssetManager assets = context.getAssets();

        map.put("Inconsolata", Typeface.createFromAsset(assets, "fonts/Inconsolata-Regular.ttf"));
        map.put("Source Code Pro", Typeface.createFromAsset(assets, "fonts/SourceCodePro-Regular.ttf"));

        File fontDir = getFontDir(context);
        File[] fontFiles = fontDir.listFiles();
        // listFiles returns null when the path is not a readable directory; then only the four
        // built-in entries stay.
        if (fontFiles == null) {
            return;
        }
        for (File file : fontFiles) {
            String name = file.getName();
            // The suffix check is case-sensitive, so "Font.TTF" is skipped.
            if (!name.endsWith(".ttf") && !name.endsWith(".otf")) {// only support .otf and .ttf
                continue;
            }
            int i;
            // Only the last extension is stripped: "my.font.ttf" becomes the key "my.font".
            if ((i = name.lastIndexOf('.')) != -1) {
                name = name.substring(0, i);
            }
            String filePath = file.getAbsolutePath();
            try {
                // The file is checked again just before loading, so one that vanished after
                // listing is skipped.
                file = new File(filePath);
                if (file.exists()) {
                    // A font that fails to load is caught below and skipped, and the loop
                    // continues with the other files.
                    Typeface typeface = Typeface.createFromFile(file);
                    map.put(name, typeface);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns without doing anything when any open root node's file is the same as, or lies under,
     * the requested path. Otherwise it persists the URI permission and queues the load on the IO
     * executor, so the caller never blocks on it.
     */
    public void submitTask(FilePath file) {
        // check for re-opening of the same file
        ObservableArrayList list = (ObservableArrayList) target;
        for (ProjectNode item : (Iterable<ProjectNode>) list) {
            if (item.parent == null && item.file.isSameOrDescendantOf(file)) {
                return;
            }
        }
        ThemedActivity.persistUriPermission(file);
        AppExecutors executors = BaseApp.instance.dbExecutor;
        // TaskRunnable kind 5 receives this watcher and the path and runs off the calling thread.
        executors.ioExecutor.execute(new TaskRunnable(5, this, file));
    }

    /**
     * Double-checked locking. The outer check avoids the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two registries. Only the
     * first caller's context is used; later contexts are ignored.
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
     * Depth-first: children go before their directory, since a non-empty directory cannot be
     * deleted. The first failure throws, and anything already deleted stays deleted.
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
     * Does nothing to an unselected node. A selected node is set false and then true again, so
     * whatever setSelected does runs twice while the flag ends unchanged.
     */
    public static void resetFlag(ProjectNode projectNode) {
        if (projectNode.selected) {
            projectNode.setSelected(false);
            projectNode.setSelected(true);
        }
    }

    /**
     * Accessibility close action for a drawer. Returning false tells the framework the action was
     * not performed, as happens when the drawer is already closed or locked open. Otherwise the
     * drawer closes with animation.
     */
    @Override
    public boolean perform(View drawerView, AccessibilityViewCommand.CommandArguments arguments) {
        DrawerLayout drawer = (DrawerLayout) target;
        if (!drawer.isDrawerOpen(drawerView) || drawer.getDrawerLockMode(drawerView) == DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            return false;
        }

        drawer.closeDrawer(drawerView, true);
        return true;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // AppCompat's delegate keeps its status guard and action-mode margins to itself (package-
        // private in appcompat 1.2.0) and lays them out on its own; what is left is the dispatch.
        return ViewCompat.onApplyWindowInsets(v, insets);
    }

    /**
     * An unknown algorithm name throws before the input is opened. The stream is read from offset
     * 0 in chunks of up to 1 KiB; a 2500-byte file typically takes reads of 1024, 1024 and 452
     * bytes, then -1.
     */
    public static byte[] computeDigest(Object input, String algorithm) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        // try-with-resources closes the stream even when a read throws.
        try (InputStream inputStream = openInputStream(0, input)) {
            byte[] buf = new byte[1024];
            int readLen;
            while ((readLen = inputStream.read(buf)) != -1) {
                md.update(buf, 0, readLen);
            }
        }
        return md.digest();
    }

    /**
     * Tries the app's external "fonts" directory first. getExternalFilesDir can return null, and
     * the exists() call then throws; that is caught, and the internal files/fonts directory is
     * used instead. The hard-coded data path is used only if getFilesDir throws. The final mkdirs
     * is best effort, so the returned directory may not exist.
     */
    public static File getFontDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir("fonts");
            if (!dir.exists() && !dir.mkdirs()) {
                // Thrown only to reach the catch below and so the internal fallback.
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
     * its target stays ByteRange.INVALID unless the record fits inside the channel and starts
     * with the expected signature.
     */
    public static CodeTextWatcher readZip64EndRecord(long recordOffset, FileChannel z64) throws IOException {
        // The default result when the bounds check or the signature check fails.
        ByteRange result = ByteRange.INVALID;
        CodeTextWatcher ret = new CodeTextWatcher(22);
        ret.target = result;

        long fileSize = z64.size();

        // The whole 56-byte record must lie inside the channel. For a size of 1000, offset 944
        // passes (944 + 56 = 1000), while offset 950 gives 1006 and returns INVALID.
        if (recordOffset >= 0 && 56 + recordOffset <= fileSize) {
            ByteBuffer buffer = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
            // A positional read leaves the channel's own position unchanged.
            z64.read(buffer, recordOffset);
            ((Buffer) buffer).rewind();
            // zip64 end of central directory record signature
            if (buffer.getInt() == 101075792) {
                ((Buffer) buffer).position(buffer.position() + 28);
                // The skip after the 4-byte signature covers record size (8), version made by (2),
                // version needed (2), disk number (4), directory start disk (4) and entries on
                // this disk (8), which totals 28. The total entry count is then read at byte 32,
                // the size at 40 and the offset at 48, ending at 56.
                buffer.getLong(); // total number of entries

                long centralDirSize = buffer.getLong();
                // Both values pass through ZipChecks.validate before the range is built; anything
                // it throws leaves the method without a result.
                ZipChecks.validate(centralDirSize);
                long centralDirOffset = buffer.getLong();
                ZipChecks.validate(centralDirOffset);

                // ByteRange takes the offset first, then the size.
                ret.target = new ByteRange(centralDirOffset, centralDirSize);
            }
        }
        return ret;
    }

    /**
     * Offset 0 uses the FilePath's own stream. Any other offset opens a read-only descriptor,
     * which the AutoCloseInputStream closes together with the stream. A null descriptor is
     * reported as FileNotFoundException naming the path.
     */
    public static InputStream openInputStream(long offset, Object input) throws IOException {
        FilePath file = (FilePath) input;
        if (offset == 0) {
            return file.openInputStream();
        } else {
            ParcelFileDescriptor fd = file.openFileDescriptor("r");
            if (fd != null) {
                FileInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(fd);
                // The stream and its channel share one file position, so the first read starts at
                // offset.
                inputStream.getChannel().position(offset);
                return inputStream;
            } else {
                throw new FileNotFoundException(file.getPath());
            }
        }
    }

    /**
     * Only paths at or under the target root are expanded. Anything outside gives an empty list, a
     * file gives a one-element list, and a directory gives its children. The first two lists are
     * immutable, so callers must not add to them.
     */
    public List collectFiles(Object input) {
        FilePath file = (FilePath) input;
        if (!file.isSameOrDescendantOf((FilePath) target)) {
            return Collections.EMPTY_LIST;
        }
        ThemedActivity.persistUriPermission(file);
        if (file.isFile()) {
            return Collections.singletonList(file);
        }
        return file.listChildren();
    }

    /**
     * Chains cancellation: cancelling this signal cancels the one held in target.
     */
    @Override
    public void onCancel() {
        ((CancellationSignal) target).cancel();
    }

    @Override
    public void onBell() {
        // The bell sound is optional, but the view is always invalidated so it redraws.
        TerminalView term = (TerminalView) target;
        BellHandler effect = term.bellHandler;
        if (effect != null) {
            effect.ring();
        }
        term.invalidate();
    }

    /**
     * Clears pending damage and redraws. The blink restarts only when the row or column changed,
     * so a visibility-only change keeps its blink phase.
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

    /**
     * Coordinates are ignored; any moved region redraws the whole view.
     */
    @Override
    public void onMoveRect(int destCol, int destRow, int destWidth, int destHeight, int srcSow, int srcCol, int srcWidth, int srcHeight) {
        ((TerminalView) target).invalidate();
    }

    /**
     * Removes the entry from the hex editor's search history. When the list becomes empty, the
     * suggestion popup is dismissed; a null holder is skipped.
     */
    @Override
    public void onItemDeleted(HistoryEntry item) {
        HexEditActivity activity = (HexEditActivity) this.target;
        ((AutoCompleteHistory) activity.viewModel.searchState.aux).removeEntry(item);
        if (((ObservableArrayList) ((AutoCompleteHistory) activity.viewModel.searchState.aux).list).isEmpty()) {
            ListPopupHolder holder = activity.popupHolder;
            if (holder != null) {
                holder.dismissPopup();
            }
        }
    }

    @Override
    public void onItemSelected(HistoryEntry item) {
        // Copies the chosen entry's key text into the search input, then closes the popup.
        HexEditActivity activity = (HexEditActivity) this.target;
        ((ValueEditViewModel) activity.viewModel.searchState.primary).setInput(item.key.text);
        ListPopupHolder holder = activity.popupHolder;
        if (holder != null) {
            holder.dismissPopup();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Feature id 0 is Window.FEATURE_OPTIONS_PANEL, so toolbar items reach the same handler as
        // options-menu items.
        return ((Window.Callback) this.target).onMenuItemSelected(0, item);
    }

    @Override
    public byte[] getDigest() {
        // digest() finishes the hash and resets the MessageDigest, so later update calls start a
        // new hash.
        return ((MessageDigest) this.target).digest();
    }

    /**
     * Inverse binding: each case reads one view's current value and writes it into that binding's
     * model, then raises notifyPropertyChanged with the model property's binding id. Cases that
     * compare first skip equal values, so an unchanged view does not trigger a notification that
     * feeds back into it. Cases 7, 8 and 15 write without comparing.
     */
    @Override
    public void onChange() {
        switch (this.kind) {
            case 5:
                DiffViewBinding2 diffViewBinding = (DiffViewBinding2) this.target;
                String path1 = TextViewBindingAdapter.getTextString(diffViewBinding.inputB);
                DiffTextViewModel model = diffViewBinding.viewModel;
                if (model != null) {
                    FindReplaceState state = model.searchState;
                    if (state != null) {
                        // Every link from model to query may be null before binding completes; any
                        // null stops the write.
                        ObservableField query = (ObservableField) state.queryText;
                        if (query != null) {
                            query.set(path1);
                        }
                    }
                }
                return;
            case 6:
                AppBarBinding appBarBinding = (AppBarBinding) this.target;
                String path2 = TextViewBindingAdapter.getTextString(appBarBinding.mNameInput);
                AppSettings appSettings = appBarBinding.mSettings;
                // A null settings object or null text leaves the model untouched.
                if (appSettings == null || path2 == null || path2.equals(appSettings.name)) {
                    return;
                }
                appSettings.name = path2;
                appSettings.notifyPropertyChanged(129);
                return;
            case 7:
                FormatOptionsBinding formatOptionsBinding = (FormatOptionsBinding) this.target;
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
                TextInputBinding textInputbinding = (TextInputBinding) this.target;
                String path4 = TextViewBindingAdapter.getTextString(textInputbinding.hintView);
                ArchiveOption option = textInputbinding.viewModel;
                if (option == null) {
                    return;
                }
                option.label = path4;
                option.notifyPropertyChanged(162);
                return;
            case 9:
                FormBinding2 formBinding2 = (FormBinding2) this.target;
                // getSelectedItem returns null when nothing is selected, and that null is passed
                // on to options.i.
                CharSequence charSequence = (CharSequence) formBinding2.firstSpinner.getSelectedItem();
                ArchiveOptions options = formBinding2.mViewModel;
                if (options != null) {
                    options.i(charSequence);
                }
                return;
            case 10:
                FormBinding formBinding = (FormBinding) this.target;
                String path5 = TextViewBindingAdapter.getTextString(formBinding.fourthInput);
                SmbProfile smbProfile = formBinding.viewModel;
                if (smbProfile == null || path5.equals(smbProfile.host)) {
                    return;
                }
                smbProfile.host = path5.toString();
                smbProfile.notifyPropertyChanged(75);
                return;
            case 11:
                AccountFormBinding accountFormBinding = (AccountFormBinding) this.target;
                String path6 = TextViewBindingAdapter.getTextString(accountFormBinding.valueInput);
                UrlProfile urlProfile = accountFormBinding.viewModel;
                if (urlProfile == null || path6.equals(urlProfile.uri)) {
                    return;
                }
                urlProfile.uri = path6.toString();
                urlProfile.notifyPropertyChanged(177);
                return;
            case 12:
                CommandBinding commandBinding = (CommandBinding) this.target;
                boolean isChecked = commandBinding.checkBox.isChecked();
                SavedState savedState = commandBinding.viewModel;
                if (savedState == null || isChecked == savedState.enabled) {
                    return;
                }
                savedState.enabled = isChecked;
                savedState.notifyPropertyChanged(142);
                return;
            case 13:
                PathSelectBinding pathSelectBinding = (PathSelectBinding) this.target;
                String path7 = TextViewBindingAdapter.getTextString(pathSelectBinding.input);
                ArchiveMessage archiveMessage = pathSelectBinding.model;
                if (archiveMessage == null) {
                    return;
                }
                // Null text is ignored rather than clearing the stored value.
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
                SettingsFormBinding3 settingsFormBinding2 = (SettingsFormBinding3) this.target;
                String path8 = TextViewBindingAdapter.getTextString(settingsFormBinding2.thirdInput);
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
                FileItemBinding4 fileItemBinding4 = (FileItemBinding4) this.target;
                boolean isChecked2 = fileItemBinding4.checkBox.isChecked();
                ValueEditViewModel valueEditViewModel = fileItemBinding4.mViewModel;
                if (valueEditViewModel == null || isChecked2 == valueEditViewModel.bigEndian) {
                    return;
                }
                // updateBytes runs after the flag is stored, so it sees the new byte order.
                valueEditViewModel.bigEndian = isChecked2;
                valueEditViewModel.notifyPropertyChanged(7);
                valueEditViewModel.updateBytes();
                return;
            default:
                ConnectionOptionsBinding connectionOptionsBinding = (ConnectionOptionsBinding) this.target;
                boolean isChecked3 = connectionOptionsBinding.firstCheckBox.isChecked();
                BottomBarItem bottomBarItem = connectionOptionsBinding.viewModel;
                // Bit value 2 of keyCode mirrors the checkbox, and -3 clears only that bit.
                // Checking with keyCode 5 gives 5 | 2 = 7; unchecking 7 gives 7 & -3 = 5. Other
                // bits are kept.
                if (bottomBarItem == null || isChecked3 == ((bottomBarItem.keyCode & 2) != 0)) {
                    return;
                }
                bottomBarItem.keyCode = isChecked3 ? bottomBarItem.keyCode | 2 : bottomBarItem.keyCode & (-3);
                bottomBarItem.notifyPropertyChanged(4);
                return;
        }
    }

    @Override
    public void onDamage(int top, int left, int right, int bottom) {
        // The damaged rectangle is ignored; the view's static handler does all the work.
        TerminalView.handleDamage(((TerminalView) this.target));
    }

    @Override
    public void recycle(Bitmap bitmap) {
        ((com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool) this.target).put(bitmap);
    }

    @Override
    public void onAnimationEnd() {
        // The button's own end listener is private; asking for the error state again leads there.
        ((CircularProgressButton) this.target).setProgress(-1);
    }

    /**
     * Mirrors openInputStream for writing: offset 0 uses the plain stream, and other offsets open
     * a "rw" descriptor positioned at offset.
     */
    public static OutputStream openOutputStream(long offset, Object input) throws IOException {
        FilePath file = (FilePath) input;
        if (offset == 0) {
            return file.openOutputStream();
        } else {
            // "rw" opens the descriptor for both reading and writing. The stream then starts at
            // offset, just as openInputStream does for reads.
            ParcelFileDescriptor fd = file.openFileDescriptor("rw");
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
        // The config is fixed at ARGB_8888 whatever the caller needs; width and height go straight
        // to Glide's pool.
        return ((com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool) this.target).get(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void update(byte[] b, int offset, int length) {
        ((MessageDigest)this.target).update(b, offset, length);
    }


}
