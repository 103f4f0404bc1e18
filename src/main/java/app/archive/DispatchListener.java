/*
 * Routes events from many unrelated listener interfaces through one class. Each instance holds an
 * integer kind and two captured objects, and each callback method switches on kind to cast target
 * and payload to the types that branch expects. Dialogs, popup menus, a file-tree walk, the
 * terminal service, a Lua call and the hex editor all report here. Several branches start a task
 * on an IO executor and observe a MutableLiveData that the task fills, continuing in a
 * NativePairObserver or ValueObserver. Some branches build further instances of this class (kinds
 * 11 and 23) for the dialogs they show, so one user choice leads to another callback here.
 */
package app.archive;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.lifecycle.MutableLiveData;

import aterm.terminal.AbstractTerminal;
import aterm.terminal.TerminalListener;

import app.actions.ActionCallback;
import app.actions.ActionDispatcher2;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import androidx.appcompat.widget.PopupMenu;
import app.storage.UriStorageItem;
import app.connection.FtpProfile;
import app.connection.SftpProfile;
import app.connection.SmbProfile;
import app.connection.UrlProfile;
import app.dialog4.BaseDialogFragment;
import app.dialog4.ConfirmDialogFragment;
import app.dialog4.ConfirmListener;
import app.dialog4.IndexSelectListener;
import app.dialog4.InputDialogFragment;
import app.dialog4.StringCallback;
import app.dialogs.ArchiveOptionsDialog;
import app.dialogs.UnarchiveDialog;
import app.editor.ui.DocumentTab;
import app.filechooser.ChooserResultListener;
import app.filechooser.FileChooserFragment;
import app.filemanager.bridge.ActivityFileActionListener;
import app.filemanager.bridge.ActivityHolder;
import app.filemanager.bridge.ActivityRef;
import app.filemanager.bridge.BaseAppActivity;
import app.filemanager.bridge.FileManagerListener;
import app.files.AppExecutors;
import app.files.AppUtils;
import app.files.EncodingCallback;
import app.files.TextEncoding;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.Listener;
import app.storage.access.ActionHandler;
import app.filemanager.bridge.FileActionListener;
import app.model.SharedFile;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableArrayList;
import app.operation.ScanStatsReporter;
import app.picker.PickerDialogFragment;
import app.repository.RepositoryHolder;
import app.dialog5.FtpDialog;
import app.dialog5.HttpDialog;
import app.dialog5.SftpDialog;
import app.dialog5.SmbDialog;
import app.sidebar.SidebarAdapter;
import storage.LocationItem;
import storage.ProviderItem;
import storage.RecentItem;
import storage.StorageItem;
import app.tasks.ArchiveTaskRunner;
import app.ui.RecyclerAdapter;
import imageviewer.ImageFileInfo;
import imageviewer.ImageViewModel;
import terminal.KeyHandler;
import terminal.TerminalViewModel;
import com.dratenex.aterm.ATermActivity;
import com.dratenex.aterm.ATermService;
import com.dratenex.aterm.TerminalTabs;
import com.dratenex.base.BaseApp;
import com.dratenex.files.openable.FilePickerActivity;
import com.dratenex.files.operations.OperationProgress;
import com.dratenex.files.operations.OperationRunner;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.nmm.ActivityObserver;
import androidx.lifecycle.Observer;
import com.dratenex.nmm.TextEditorActivity;
import com.dratenex.nmm.diff.DiffTextActivity;
import com.dratenex.openapi.NmmApi;
import app.commons.hex.HexView;
import app.commons.hex.Selections;
import app.commons.hex.SpannedBuffer;
import mao.commons.jlua.LuaState;

import in.mfile.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Callback object shared by several screens: {@link #kind} picks the behaviour,
 * {@link #target} and {@link #payload} carry the captured values.
 */
public final class DispatchListener
        implements ActionHandler, StringCallback, TerminalListener, PopupMenu.OnMenuItemClickListener,
        Listener, ChooserResultListener, ConfirmListener, IndexSelectListener {

    /**
     * Chooses the branch in each switch. The kinds tested differ per method, and any kind not
     * named in a method falls into its default branch, whose casts then expect that branch's
     * types.
     */
    public final int kind;
    /**
     * Usually the owner that acts on the event (activity, view model, adapter, service), while
     * payload is usually the item or extra data. Both are final and set once.
     */
    public final Object target;
    public final Object payload;

    /**
     * Stores the values as given. Nothing checks that kind matches the runtime types of target and
     * payload, so the caller must pair them.
     */
    public DispatchListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * For every kind, a cancelled dialog (confirm false) does nothing; work starts only on
     * confirmation.
     */
    @Override
    public void onConfirm(boolean confirm) {
        switch (kind) {
            // Bookmark entry in the file chooser: runs the repository task in mode 16 for the
            // shared file's id, the same task the recent-entry branch below uses.
            case 12: {
                ActionCallback dispatcher = (ActionCallback) target;
                UriStorageItem item = (UriStorageItem) payload;
                if (confirm) {
                    KindedDelegate delegate = BaseApp.instance.getBookmarkRepository();
                    SharedFile uriInfo = item.uriInfo;
                    RepositoryHolder repository = (RepositoryHolder) delegate.target;
                    String id = uriInfo.id;
                    // Starts empty; the IO task fills it, and the observer below reacts on the
                    // main thread.
                    MutableLiveData live = new MutableLiveData();
                    ((AppExecutors) repository.executors).ioExecutor.execute(new FileTask(repository, id, live, 16));
                    // Bound to the chooser fragment's lifecycle, so LiveData delivers the result
                    // only while that fragment is started and drops the observer when it is
                    // destroyed.
                    live.observe((FileChooserFragment) dispatcher.target, new NativePairObserver(2, dispatcher, item));
                }
                break;
            }
            case 13: {
                ImageViewModel imvm = (ImageViewModel) target;
                ImageFileInfo fileInfo = (ImageFileInfo) payload;
                // A null file info is ignored even when confirmed.
                if (confirm && fileInfo != null) {
                    // A read-only file system gets a toast instead of the background task.
                    if (fileInfo.file.isReadOnly()) {
                        BaseApp.showToastRes(R.string.readonly_filesystem);
                    } else {
                        AppExecutors executors = BaseApp.instance.dbExecutor;
                        executors.ioExecutor.execute(new FileTask(imvm, fileInfo, executors, 8));
                    }
                }
                break;
            }
            case 19: {
                // Hands the confirmed root Uri to the current activity's file operation, together
                // with the captured listener.
                FileActionListener layouts = (FileActionListener) target;
                Uri rootUri = (Uri) payload;
                if (confirm) {
                    BaseApp.currentActivity.launchFileOperation(layouts, rootUri);
                }
                break;
            }
            default: {   // 23: remove the recent storage entry once confirmed
                ActivityRef holder = (ActivityRef) target;
                // The cast to RecentItem below relies on the menu branch for kind 16, which builds
                // a kind-23 listener only when the item is a RecentItem.
                StorageItem recentItem = (StorageItem) payload;
                FileManagerActivity activity = holder.activity;
                if (confirm) {
                    ArchiveMainViewModel mm = activity.navigator;
                    SharedFile recent = ((RecentItem) recentItem).recent;
                    RepositoryHolder repository = (RepositoryHolder) mm.adapter.target;
                    String id = recent.id;
                    MutableLiveData live = new MutableLiveData();
                    ((AppExecutors) repository.executors).ioExecutor.execute(new FileTask(repository, id, live, 16));
                    // Observes with the activity as lifecycle owner; NativePairObserver kind 8
                    // receives the holder and the item once the task fills the LiveData.
                    live.observe(activity, new NativePairObserver(8, holder, recentItem));
                }
            }
        }
    }

    /**
     * Each branch checks the index against its list, so -1 or an index past the end is ignored
     * instead of throwing.
     */
    @Override
    public void onIndexPicked(int which) {
        switch (kind) {
            case 14: {
                EncodingCallback callback = (EncodingCallback) target;
                String[] encodings = (String[]) payload;
                if (which >= 0 && which < encodings.length) {
                    // Looks up the chosen encoding name in the shared encoding table and passes
                    // the result to the callback.
                    TextEncoding encoding = (TextEncoding) TextEncoding.ENCODINGS.get(encodings[which]);
                    callback.onEncoding(encoding);
                }
                break;
            }
            case 21: {
                DiffTextActivity activity = (DiffTextActivity) target;
                ArrayList<String> modes = (ArrayList<String>) payload;
                int flag = DiffTextActivity.INITIAL_STATE;
                if (which >= 0 && which < modes.size()) {
                    String mode = modes.get(which);
                    // The chosen mode string is passed twice to the diff panel, along with the
                    // editor's diff view and an empty string.
                    activity.diffPanel.e(activity.textEditor.diffView, "", mode, mode);
                }
                break;
            }
            default: {
                UnarchiveDialog dialog = (UnarchiveDialog) target;
                ArrayList<String> options = (ArrayList<String>) payload;
                if (which >= 0 && which < options.size()) {
                    // Writes the chosen option string into the unarchive dialog's state.
                    dialog.state.g(options.get(which));
                }
                break;
            }
        }
    }

    /**
     * Called once per visited path. The counters on the progress object are cumulative across
     * calls, so the reporter always gets running totals, not per-call deltas.
     */
    @Override
    public boolean visit(FilePath file) {
        OperationProgress o = (OperationProgress) target;
        ScanStatsReporter s = (ScanStatsReporter) payload;
        if (file.isDirectory()) {
            o.failedCount++;
        } else {
            o.completedCount++;
            o.processedBytes += file.length();
        }
        // republish through the throttled reporter
        int fc = o.failedCount;
        int cc = o.completedCount;
        long pb = o.processedBytes;
        s.fileCount = fc;
        s.dirCount = cc;
        s.totalSize = pb;
        // scanStart doubles as the time of the last publish. Example: scanStart 1000, now 1400
        // gives no publish; now 1500 publishes and moves scanStart to 1500. So updates go out at
        // most once per 500 ms, and counts since the last publish wait for the next one.
        long now = System.currentTimeMillis();
        if (now - s.scanStart >= 500L) {
            s.publish();
            s.scanStart = now;
        }
        // Returns false once the operation is marked cancelled, so the walker is told to stop on
        // the next visited path.
        return !s.operation.cancelled;
    }

    @Override
    public void onTerminalClosed(AbstractTerminal terminal, int i) {
        ATermService service = (ATermService) target;
        File debugLog = (File) payload;
        ATermService current = ATermService.instance;
        try {
            // The debug log is deleted whether or not the removal throws: the try deletes it on
            // success, the catch deletes it before rethrowing.
            service.sessions.remove(terminal);
            if (debugLog != null) {
                debugLog.delete();
            }
        } catch (Throwable th) {
            if (debugLog != null) {
                debugLog.delete();
            }
            throw th;
        }
    }

    @Override
    public void onPathConfirmed(FilePath filePath, TextEncoding textEncoding) {
        NmmApi nmmApi = (NmmApi) target;
        LuaState lua = (LuaState) payload;
        try {
            // The selected path is pushed as the single argument, and call(1, 0) is given one
            // argument and asks for no results.
            lua.pushString(filePath.getPath());
            lua.call(1, 0);
        } catch (Exception e1) {
            AppUtils.showExceptionDialog(nmmApi.getContext(), e1);
        } finally {
            // The state is closed after both success and failure, so this listener is single-use
            // and the state must not be used after the callback.
            lua.close();
        }
    }

    @Override
    public void onTreeGranted(Uri uri, FilePath lastUri) {
        FileBrowserViewModel vm = (FileBrowserViewModel) target;
        FilePath currentLocation = (FilePath) payload;
        // Reloads only when the granted tree matches what the callback expects for the last path.
        // Selection is cleared and loading shown before the background load of the captured
        // location.
        if (vm.callback.matches(uri, lastUri)) {
            vm.clearSelection();
            vm.setLoading(true);
            vm.loadInBackground(currentLocation);
        }
    }

    @Override
    public void onResult(String s) {
        switch (kind) {
            case 1: {
                ATermActivity activity = (ATermActivity) target;
                AbstractTerminal terminal = (AbstractTerminal) payload;
                int flag = ATermActivity.DEFAULT_INDEX;
                // A null or empty title is ignored, keeping the old one.
                if (!TextUtils.isEmpty(s)) {
                    terminal.setTitle(s);
                    TerminalTabs tabs = activity.sessionData;
                    if (tabs != null) {
                        int indexOf = ((ObservableArrayList) tabs.terminals).indexOf(terminal);
                        if (indexOf != -1) {
                            ((ObservableArrayList) activity.sessionData.terminals).set(indexOf, terminal);
                        }
                        // ObservableField.set notifies only when the value differs, and the object
                        // is unchanged, so notifyChange is called directly for the current
                        // terminal.
                        if (((ObservableField) activity.sessionData.currentTerminal).get() == terminal) {
                            ((ObservableField) activity.sessionData.currentTerminal).notifyChange();
                        }
                    }
                }
                break;
            }
            case 11: {
                FileManagerListener listener = (FileManagerListener) target;
                SharedFile sharedFile = (SharedFile) payload;
                // Kind 11 is built for the edit dialog of content-scheme storage (see the menu
                // branch for kind 16). It reports the new display name with the shared file's id
                // and Uri.
                listener.onUriPicked(sharedFile.id, s, sharedFile.uri);
                break;
            }
            case 18: {
                FilePickerActivity activity = (FilePickerActivity) payload;
                FileBrowserViewModel itemViewModel = (FileBrowserViewModel) target;
                // A null result does nothing; a non-null string hands the picker's browser, the
                // current items and the string to the operation runner.
                if (s == null) {
                    int mode = FilePickerActivity.initialMode;
                } else {
                    FileBrowserViewModel items = activity.fileBrowser.browser;
                    ObservableArrayList itemList = itemViewModel.items;
                    OperationRunner.execute(new ArchiveSaveBrowser(items, activity, itemList, s));
                }
                break;
            }
            case 20: {
                PickerDialogFragment pickerDialog = (PickerDialogFragment) target;
                String[] modes = (String[]) payload;
                String appName = s;
                // Starts at the last mode as the fallback. Example: modes a, b, c and input b give
                // index 1; an unmatched or null input keeps index 2.
                int selectedIndex = modes.length - 1;
                int index = 0;
                while (true) {
                    if (index >= modes.length) {
                        break;
                    } else if (modes[index].equals(appName)) {
                        selectedIndex = index;
                        break;
                    } else {
                        index++;
                    }
                }
                if (pickerDialog.intent != null) {
                    // The MIME array is indexed with the same position as the modes, so it must
                    // list types in the same order and be at least as long as modes.
                    String[] mimes = BaseApp.instance.getResources().getStringArray(R.array.open_as_mime_types);
                    Uri data = pickerDialog.intent.getData();
                    pickerDialog.intent.setDataAndType(data, mimes[selectedIndex]);
                    pickerDialog.viewModel.c(pickerDialog.intent);
                }
                break;
            }
            default: {
                FileManagerActivity activity = (FileManagerActivity) payload;
                FileBrowserViewModel itemViewModel = (FileBrowserViewModel) target;
                if (s == null) {
                    int flag = FileManagerActivity.DEFAULT_FLAG;
                } else {
                    ArchiveMainViewModel mm = activity.navigator;
                    ObservableArrayList itemList = itemViewModel.items;
                    // Same as kind 18 but for the file manager. The navigator is refreshed right
                    // after the operation is handed to the runner.
                    OperationRunner.execute(new ArchiveSaveBrowser(activity, itemList, s, mm));
                    mm.refresh();
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Kinds 3, 15, 16 and the default always report the click as handled, whatever the item
        // id; kinds 8 and 9 return the editor's answer.
        switch (kind) {
            case 3: {
                RecyclerAdapter recyclerAdapter = (RecyclerAdapter) target;
                KeyHandler keyHandler = (KeyHandler) payload;
                // Only the menu item with id 1 removes this key handler from the terminal's key
                // event list.
                if (item.getItemId() == 1) {
                    ((TerminalViewModel) recyclerAdapter.first).keyEvents.remove(keyHandler);
                }
                break;
            }
            case 8: {
                ActionDispatcher2 dispatcher = (ActionDispatcher2) target;
                DocumentTab holder = (DocumentTab) payload;
                return TextEditorActivity.handleBufferAction((TextEditorActivity) dispatcher.target, holder, item.getItemId());
            }
            case 9: {
                KindedCallback callback = (KindedCallback) target;
                DocumentTab holder = (DocumentTab) payload;
                TextEditorActivity activity = (TextEditorActivity) callback.target;
                boolean handled = TextEditorActivity.handleBufferAction(activity, holder, item.getItemId());
                // Unlike kind 8, the menu is refreshed after the buffer action, whether or not it
                // was handled.
                activity.refreshMenu();
                return handled;
            }
            case 15: {
                SidebarAdapter adapter = (SidebarAdapter) target;
                ProviderItem providerHolder = (ProviderItem) payload;
                // Every menu action below needs the adapter's host; when it is null, the click is
                // consumed with no effect.
                ActivityFileActionListener listener = (ActivityFileActionListener) adapter.host;
                int id = item.getItemId();
                if (id == R.id.open_in_new_tab) {
                    if (listener != null) {
                        FileManagerActivity activity = listener.activity;
                        ArchiveMainViewModel mm = activity.navigator;
                        // The provider root is resolved from its checksum.
                        FilePath root = FileSystemRegistry.resolve(providerHolder.provider.checksum);
                        MutableLiveData live = AppUtils.createDocumentLiveData(root);
                        // When a document LiveData exists, the tab opens only after it delivers.
                        // ValueObserver kind 0 with confirm true then opens the root in a new tab
                        // and skips null values. Otherwise the root opens at once through the same
                        // call.
                        if (live != null) {
                            live.observe(activity, new ValueObserver(mm, activity, root, true));
                        } else {
                            mm.d(root);
                        }
                        // Runs for both paths of open-in-new-tab, without waiting for the
                        // LiveData.
                        activity.J();
                    }
                } else if (id == R.id.edit) {
                    if (listener != null) {
                        FileManagerActivity activity = listener.activity;
                        activity.navigator.editProvider(activity, providerHolder);
                    }
                } else if (id == R.id.remove && listener != null) {
                    ArchiveMainViewModel mm = listener.activity.navigator;
                    ArchiveTaskRunner runner = (ArchiveTaskRunner) mm.helper.target;
                    String label = providerHolder.provider.label;
                    MutableLiveData live = new MutableLiveData();
                    ((AppExecutors) runner.executors).ioExecutor.execute(new FileTask(runner, label, live, 12));
                    // observeForever has no lifecycle owner, so the result reaches
                    // NativePairObserver kind 1 even if the activity is stopped.
                    live.observeForever(new NativePairObserver(1, mm, providerHolder));
                }
                return true;
            }
            case 16: {
                SidebarAdapter adapter = (SidebarAdapter) target;
                StorageItem storageItem = (StorageItem) payload;
                ActivityRef recentHolder = (ActivityRef) adapter.host;
                int id = item.getItemId();
                // Recent-storage items pick their edit dialog by Uri scheme. Items that are not
                // RecentItem, a null scheme, or any other scheme show nothing. Every dialog
                // reports through a FileManagerListener of kind 7.
                if (id == R.id.edit) {
                    if (recentHolder != null) {
                        FileManagerActivity activity = recentHolder.activity;
                        if (storageItem instanceof RecentItem) {
                            SharedFile sharedFile = ((RecentItem) storageItem).recent;
                            String name = sharedFile.name;
                            FileManagerListener listener = new FileManagerListener(activity, 7);
                            String scheme = sharedFile.uri.getScheme();
                            BaseDialogFragment dialogFragment = null;
                            if ("ftp".equals(scheme)) {
                                FtpProfile ftpOptions = new FtpProfile(sharedFile, name);
                                Bundle bundle = new Bundle();
                                dialogFragment = new FtpDialog();
                                bundle.putParcelable("ftp_options", ftpOptions);
                                dialogFragment.setArguments(bundle);
                                ((FtpDialog) dialogFragment).listener = listener;
                            } else if ("smb".equals(scheme)) {
                                SmbProfile smbOptions = new SmbProfile(sharedFile, name);
                                Bundle bundle2 = new Bundle();
                                dialogFragment = new SmbDialog();
                                bundle2.putParcelable("key_options", smbOptions);
                                dialogFragment.setArguments(bundle2);
                                ((SmbDialog) dialogFragment).listener = listener;
                            } else if ("sftp".equals(scheme)) {
                                SftpProfile sftpOptions = new SftpProfile(sharedFile, name);
                                // The SFTP dialog is built by its own factory with the edit title,
                                // instead of a Bundle filled here.
                                dialogFragment = SftpDialog.Z(R.string.edit, sftpOptions);
                                ((SftpDialog) dialogFragment).listener = listener;
                            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                                UrlProfile uri = new UrlProfile(sharedFile, name);
                                Bundle bundle3 = new Bundle();
                                dialogFragment = new HttpDialog();
                                bundle3.putInt("title_key", R.string.edit);
                                bundle3.putParcelable("key_options", uri);
                                dialogFragment.setArguments(bundle3);
                                ((HttpDialog) dialogFragment).listener = listener;
                            } else if ("content".equals(scheme)) {
                                InputDialogFragment inputDialog = InputDialogFragment.Z(
                                        AppUtils.getString2(R.string.edit_saf_device),
                                        AppUtils.getString2(R.string.saf_display_name),
                                        name, 1, "");
                                // Content Uris only allow renaming. The input dialog's result
                                // comes back as kind 11 in onResult, which needs the listener and
                                // shared file captured here.
                                inputDialog.callback = new DispatchListener(11, listener, sharedFile);
                                dialogFragment = inputDialog;
                            }
                            if (dialogFragment != null) {
                                dialogFragment.show(activity.getSupportFragmentManager(), null);
                            }
                        }
                    }
                } else if (id == R.id.remove && recentHolder != null) {
                    FileManagerActivity activity = recentHolder.activity;
                    if (storageItem instanceof RecentItem) {
                        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                                activity.getString(R.string.delete_storage),
                                activity.getString(R.string.ok),
                                activity.getString(R.string.cancel),
                                ((RecentItem) storageItem).recent.name);
                        // Confirmation goes to onConfirm's default branch, which removes the entry
                        // through the repository task.
                        dialog.listener = new DispatchListener(23, recentHolder, storageItem);
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                }
                return true;
            }
            default: {
                SidebarAdapter adapter = (SidebarAdapter) target;
                LocationItem provider = (LocationItem) payload;
                ActivityRef listener = (ActivityRef) adapter.host;
                int id = item.getItemId();
                if (id == R.id.edit) {
                    if (listener != null) {
                        FileManagerActivity activity = listener.activity;
                        FilePath location = provider.location;
                        Bundle bundle = new Bundle();
                        ArchiveOptionsDialog dialog = new ArchiveOptionsDialog();
                        // The options dialog receives the location under the file_key argument.
                        bundle.putParcelable("file_key", location);
                        dialog.setArguments(bundle);
                        AppUtils.showFragment(activity, dialog, null);
                    }
                } else if (id == R.id.umount && listener != null) {
                    FileManagerActivity activity = listener.activity;
                    ArchiveMainViewModel mm = activity.navigator;
                    FilePath location = provider.location;
                    // Unmounting hands the location and navigator to an ArchiveAddBrowser on the
                    // operation runner.
                    OperationRunner.execute(new ArchiveAddBrowser(activity, location, mm));
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Both branches save the tab asynchronously and observe the save result with the activity as
     * lifecycle owner. They differ only in the declared type of the payload observer.
     */
    public void showEditorMenu(DocumentTab holder) {
        switch (kind) {
            case 6: {
                TextEditorActivity activity = (TextEditorActivity) target;
                Observer settings = (Observer) payload;
                int state = TextEditorActivity.DEFAULT_FLAGS;
                holder.saveAsync().observe(activity, settings);
                break;
            }
            default: {
                TextEditorActivity activity = (TextEditorActivity) target;
                ActivityObserver observer = (ActivityObserver) payload;
                int state = TextEditorActivity.DEFAULT_FLAGS;
                holder.saveAsync().observe(activity, observer);
            }
        }
    }

    public void onReplaceAll(SpannedBuffer spannedBuffer, int count, long selectionStart, long selectionEnd) {
        HexEditViewModel vm = (HexEditViewModel) target;
        HexView hexView = (HexView) payload;
        // Cleared first, so the search-busy state ends on both the replaced and the
        // nothing-replaced path.
        vm.searchBusy.set(false);
        if (count > 0) {
            // A negative end means there is no selection to restore, so both ends must be
            // non-negative.
            if (selectionStart >= 0 && selectionEnd >= 0) {
                Selections.setSelection(spannedBuffer, selectionStart, selectionEnd);
            }
            BaseApp.showToast(AppUtils.getFormattedString(R.string.replacement_count, count));
            // After a successful replace the search runs again on the hex view, with false as its
            // flag.
            vm.runSearch(hexView, false);
        } else {
            // With zero replacements only the selection start is reported, with no toast.
            HexEditViewModel.reportResult(selectionStart);
        }
    }

    /**
     * Same as the main constructor but with a different argument order: the activity goes to
     * payload and the view model to target. This matches onResult kind 18 and its default branch,
     * which read payload as the activity.
     */
    public DispatchListener(BaseAppActivity activity, FileBrowserViewModel viewModel, int kind) {
        this.kind = kind;
        this.payload = activity;
        this.target = viewModel;
    }
}
