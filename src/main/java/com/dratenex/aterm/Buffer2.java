/*
 * Routes LiveData values to sixteen branches: kind, fixed at construction, picks the branch in
 * onChanged, which casts target to that screen's type and the emitted value to what that screen
 * observes. Kinds 0 to 14 each have a case, and every other kind falls to the batch-rename
 * preview. Most branches ignore a null value or answer it with an error toast; non-null values
 * update bindings, form models or observable lists, or start dialogs and background tasks. A kind
 * paired with the wrong target type fails with ClassCastException at the first cast.
 */
package com.dratenex.aterm;

import app.archive.DispatchTask;
import app.archive.FileBrowserViewModel;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import aterm.terminal.AbstractTerminal;

import com.dratenex.base.BaseApp;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.hexedit.HexEditActivity;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.preference.FontListPreference;

import app.files.EventBus;
import app.files.ErrorResult;
import app.files.AppUtils;
import connectionui.ConnectionDialogBinding;
import connections.Connection;
import connections.ConnectionDialog;
import connections.ConnectionListModel;
import app.ui.binding.TerminalActivityBinding;
import app.ui.binding.TerminalBinding;
import devicedb.DeviceEntity;
import devices.DeviceItem;
import devices.DeviceListModel;
import entities.RuleEntity;
import entities.SshEntity;
import filedialogs.PathInputDialog;
import app.dialogs.BatchRenameDialog;
import app.files.task.FileEntry;
import app.preference.FontListPreferenceDialog;
import history.HistoryModel;
import app.data.Command;
import historyui.CommandItem;

import in.mfile.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import app.connection.SftpProfile;
import app.dialog5.SftpDialog;
import talnetor.SshPki;
import app.commons.hex.HexView;
import app.commons.hex.Selections;
import androidx.databinding.ObservableList;
import app.db.statements.ListPopupHolder;
import app.tasks.DialogActionListener;
import replace.FindReplaceFragment;
import app.repository.RepositoryHolder;
import rules.RuleItem;
import state.EditorState;
import sshlist.SshItem;
import sshlist.SshListModel;
import app.storage.StorageViewModel;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

// Observer callbacks for several screens; kind selects the target type.
public final class Buffer2 implements androidx.lifecycle.Observer {

    /**
     * Selects the branch in onChanged; values outside 0 to 14 all take the default branch.
     */
    public final int kind;
    public final Object target;

    public Buffer2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object arg) {
        switch (kind) {
            case 0: {
                final ATermActivity activity = (ATermActivity) target;
                AbstractTerminal terminalSession = (AbstractTerminal) arg;
                // A null terminal finishes the activity and removes its task, so the screen closes
                // instead of showing an empty terminal.
                if (terminalSession == null) {
                    final int ZERO_VALUE = ATermActivity.DEFAULT_INDEX;
                    activity.finishAndRemoveTask();
                } else {
                    // An open tab popup is dismissed before the new terminal is attached.
                    ListPopupHolder listPopupHolder = activity.disposable;
                    if (listPopupHolder != null) {
                        listPopupHolder.dismissPopup();
                    }
                    // Attaching needs the terminal view; without it only the message toast below
                    // runs.
                    if (activity.terminalView != null) {
                        TerminalActivityBinding binding = activity.binding;
                        TerminalTabs data = activity.sessionData;
                        TerminalBinding bindingImpl = (TerminalBinding) binding;
                        // The view model is written into the generated binding directly, then
                        // dirty bit 2 is set under the binding's own lock and a rebind is
                        // requested, so the binding picks up the new value on its next pass.
                        bindingImpl.mViewModel = data;
                        synchronized (bindingImpl) {
                            bindingImpl.mDirtyFlags |= 2L;
                        }
                        bindingImpl.notifyPropertyChanged(184);
                        bindingImpl.requestRebind();
                        // Settings are applied before the terminal is handed to the view and
                        // onAttached is called.
                        if (activity.sessionData != null) {
                            activity.applyTerminalSettings(terminalSession, AppSettings.getInstance(activity.getApplication()));
                        }
                        activity.terminalView.setTerminal(terminalSession);
                        terminalSession.onAttached();
                    }
                    // A pending message from the terminal is shown as a short toast; gravity 48 is
                    // Gravity.TOP, so it appears at the top with zero offsets.
                    String str = terminalSession.takeMessage();
                    if (str == null) {
                        FilePath defaultPath = BaseApp.rootPath;
                    } else {
                        Toast toast = Toast.makeText(BaseApp.instance, str, Toast.LENGTH_SHORT);
                        toast.setGravity(48, 0, 0);
                        toast.show();
                    }
                    return;
                }
                return;
            }

            case 1: {
                final CreateSshServerDialog dialog = (CreateSshServerDialog) target;
                byte[] array = (byte[]) arg;

                // A null byte array is reported as an invalid key and leaves the form unchanged.
                if (array == null) {
                    BaseApp.showToastRes(R.string.key_invalid);
                } else {
                    // The key text is decoded as UTF-8 and must import with the passphrase already
                    // in the form; a failed import gives the same invalid-key toast.
                    final String privateKey = new String(array, StandardCharsets.UTF_8);

                    final String passphrase = dialog.options.passphrase;

                    if (SshPki.importPrivateKey(privateKey, passphrase.toString()) == null) {
                        BaseApp.showToastRes(R.string.key_invalid);
                    } else {
                        EditorState form = dialog.options;
                        // Each field is written and announced only when it differs, so bound views
                        // are not refreshed for an unchanged value; 131 and 126 are the property
                        // ids passed to notifyPropertyChanged.
                        if (!privateKey.equals(form.privateKey)) {
                            form.privateKey = privateKey.toString();
                            form.notifyPropertyChanged(131);
                        }

                        form = dialog.options;
                        if (!passphrase.equals(form.passphrase)) {
                            form.passphrase = passphrase.toString();
                            form.notifyPropertyChanged(126);
                        }
                    }
                }
                return;
            }

            case 2: {
                final RepositoryHolder holder = (RepositoryHolder) target;
                List<RuleEntity> ruleEntityList = (List<RuleEntity>) arg;
                // getClass() only serves as a null check on the holder.
                holder.getClass();
                // Each emitted rule list is converted and appended; the list is not cleared first,
                // so repeated emissions add items again.
                if (ruleEntityList != null) {
                    final ArrayList<RuleItem> convertedItemList = new ArrayList<>();
                    final ListIterator<RuleEntity> iterator = ruleEntityList.listIterator();
                    while (iterator.hasNext()) {
                        final RuleItem convertedItem = new RuleItem(iterator.next());
                        convertedItemList.add(convertedItem);
                    }
                    ((ObservableList) holder.list).addAll(convertedItemList);
                }
                return;
            }

            case 3: {
                final StorageViewModel watcher = (StorageViewModel) target;
                ErrorResult pair = (ErrorResult) arg;
                watcher.getClass();
                final Throwable exception = pair.error;
                final FilePath file = pair.file;

                // An error wins over a file: its message is toasted and nothing is loaded; with
                // both null the result is ignored.
                if (exception != null || file != null) {
                    if (exception != null) {
                        BaseApp.showToast(exception.getMessage());

                    } else {
                        // The device-update event is posted before the new path is loaded.
                        EventBus event = EventBus.INSTANCE;
                        event.post("files.action.updateDevice");

                        watcher.loadPath(file);
                    }
                }
                return;
            }

            case 4: {
                final DeviceListModel model = (DeviceListModel) target;
                List<DeviceEntity> deviceEntitylist = (List<DeviceEntity>) arg;

                // Devices are appended one by one without clearing the list.
                if (deviceEntitylist != null) {
                    for (DeviceEntity deviceEntity : deviceEntitylist) {
                        final DeviceItem clientAdapter = new DeviceItem(deviceEntity);
                        model.items.add(clientAdapter);
                    }
                }
                return;
            }

            case 5: {
                final HexEditActivity activity = (HexEditActivity) target;
                final HexDocument doc = (HexDocument) arg;
                final int DEFAULT_FLAG = HexEditActivity.DEFAULT_FLAG;

                if (doc != null) {
                    final Throwable exception = doc.loadError;
                    // A load error is toasted and its stack trace printed, and N() is still called
                    // as on success.
                    if (exception != null) {
                        BaseApp.showToast(exception.getLocalizedMessage());
                        exception.printStackTrace();
                        activity.N();
                    } else if (doc.equals(activity.viewModel.current.get())) {
                        final HexView hexView = activity.O();
                        hexView.setText(doc.getData());
                        // The selection is applied to the text read after setText, so it refers to
                        // the new data; the edit mode comes from counter.
                        Selections.setSelection(hexView.getText(), doc.savedStart, doc.savedEnd);
                        hexView.setEditMode(doc.counter);
                        activity.N();
                    }
                }
                return;
            }

            case 6: {
                final SftpDialog dialog = (SftpDialog) target;
                // Same flow as kind 1, but for the SFTP dialog's model: null or a key that fails
                // to import with the current passphrase gives the invalid-key toast, otherwise
                // changed fields are written and announced.
                byte[] array = (byte[]) arg;

                if (array == null) {
                    BaseApp.showToastRes(R.string.key_invalid);
                } else {
                    final String privateKey = new String(array, StandardCharsets.UTF_8);

                    final String passphrase = dialog.model.passphrase;

                    if (SshPki.importPrivateKey(privateKey, passphrase.toString()) == null) {
                        BaseApp.showToastRes(R.string.key_invalid);
                    } else {
                        SftpProfile form = dialog.model;
                        if (!privateKey.equals(form.privateKey)) {
                            form.privateKey = privateKey.toString();
                            form.notifyPropertyChanged(131);
                        }

                        form = dialog.model;
                        if (!passphrase.equals(form.passphrase)) {
                            form.passphrase = passphrase.toString();
                            form.notifyPropertyChanged(126);
                        }
                    }
                }
                return;
            }

            case 7: {
                final FontListPreferenceDialog fragment = (FontListPreferenceDialog) target;
                // The Boolean itself is never read; any emission triggers a reload.
                Boolean isAddedFonts = (Boolean) arg;

                Context activityContext = fragment.getContext();
                // A detached fragment has no context and the update is skipped.
                if (activityContext != null) {
                    app.adapter.CodeTextWatcher watcher = app.adapter.CodeTextWatcher.getInstance(activityContext);

                    // A font loading failure is only toasted; the preference lists are still
                    // rebuilt.
                    try {
                        watcher.loadFontTypefaces(activityContext);
                    } catch (Exception e) {
                        BaseApp.showToast(e.getMessage());
                    }

                    final FontListPreference preference = (FontListPreference) fragment.getPreference();

                    // If rebuilding the entries fails, entries and entryValues keep their earlier
                    // values and the adapter below is refilled from those.
                    try {
                        FontListPreferenceDialog.d0(fragment.getContext(), preference);
                        fragment.entries = preference.getEntries();
                        fragment.entryValues = preference.getEntryValues();
                    } catch (Exception f) {
                        // keep the previous font lists
                    }

                    fragment.adapter.clear();
                    fragment.adapter.addAll(fragment.entries);
                }
                return;
            }

            case 8: {
                final HistoryModel fragment = (HistoryModel) target;
                List<Command> commandEntityList = (List<Command>) arg;
                int iterIndex = 0;
                ObservableList inputHistoryList = (ObservableList) fragment.items;

                if (commandEntityList != null) {
                    final ArrayList<CommandItem> convertedCommandList = new ArrayList<>();
                    final ListIterator<Command> iterator = commandEntityList.listIterator();
                    while (iterator.hasNext()) {
                        final Command commandEntity = iterator.next();

                        // The check runs before copying and uses >, so up to maxItems + 1 commands
                        // are kept: with maxItems 2, indexes 0, 1 and 2 are copied and the loop
                        // stops when iterIndex reaches 3.
                        if (iterIndex > fragment.maxItems) {
                            break;
                        }

                        final CommandItem convertedItem = new CommandItem(commandEntity);
                        convertedCommandList.add(convertedItem);
                        iterIndex++;
                    }
                    // The history list is cleared and refilled only after all conversion is done.
                    inputHistoryList.clear();
                    inputHistoryList.addAll(convertedCommandList);
                }
                return;
            }

            case 9: {
                final ConnectionDialog dialog = (ConnectionDialog) target;
                // Delete and connect are enabled only while a connection is present; the binding
                // and buttons may be null, and then nothing changes.
                Boolean hasData = ((Connection) arg != null);
                final ConnectionDialogBinding binding = (ConnectionDialogBinding) dialog.binding;
                if (binding != null) {
                    final View btnDelete = binding.deleteButton;
                    if (btnDelete != null) {
                        btnDelete.setEnabled(hasData);
                    }
                    final View btnCreate = binding.connectButton;
                    if (btnCreate != null) {
                        btnCreate.setEnabled(hasData);
                    }
                }
                return;
            }

            case 10: {
                final ConnectionListModel model = (ConnectionListModel) target;
                List<Connection> connectionEntityList = (List<Connection>) arg;
                ObservableList serverEntityList = model.items;

                if (connectionEntityList != null) {
                    final ListIterator<Connection> iterator = connectionEntityList.listIterator();
                    while (iterator.hasNext()) {
                        // Each connection gets the model as owner before it enters the list.
                        Connection serverEntity = iterator.next();
                        serverEntity.owner = model;
                    }
                    // The list is replaced and the empty flag set from the new list; a null list
                    // leaves both as they were.
                    serverEntityList.clear();
                    serverEntityList.addAll(connectionEntityList);
                    model.empty.set(connectionEntityList.isEmpty());
                }
                return;
            }

            case 11: {
                final FindReplaceFragment fragment = (FindReplaceFragment) target;
                final String newTitle = (String) arg;
                // A null string leaves the search fields unchanged; otherwise both editors get the
                // same search text.
                if (newTitle == null) {
                    fragment.getClass();
                } else {
                    fragment.setSearchText(newTitle, fragment.binding.editors.getEdit1());
                    fragment.setSearchText(newTitle, fragment.binding.editors.getEdit2());
                }
                return;
            }

            case 12: {
                final FileBrowserViewModel model = (FileBrowserViewModel) target;
                final FileEntry fileInfo = (FileEntry) arg;
                final int DEFAULT_FLAG = FileManagerActivity.DEFAULT_FLAG;

                if (fileInfo != null) {
                    // Type 1 means the file already exists and directory kinds are reported as a
                    // failed creation; only the remaining case starts the follow-up task and
                    // reports success.
                    if (fileInfo.type == 1) {
                        BaseApp.showToastRes(R.string.file_exists_err);
                    } else if (fileInfo.isDirectoryKind()) {
                        BaseApp.showToastRes(R.string.file_create_failed);
                    } else {

                        // The target directory is captured once and rechecked against the current
                        // directory before the task is queued.
                        FilePath targetFile = model.currentDirectory();
                        Collection selectedFileName = Collections.singleton(fileInfo.file);

                        if (!selectedFileName.isEmpty() && model.currentDirectory().isSame(targetFile)) {
                            DispatchTask dispatchTask = new DispatchTask(model, targetFile, selectedFileName, true, 1);
                            // The task runs on the I/O executor, off the main thread where
                            // LiveData observers run.
                            model.executors.ioExecutor.execute(dispatchTask);
                        }
                        // The created toast is shown even when no task was queued.
                        BaseApp.showToastRes(R.string.created);
                    }
                }
                return;
            }

            case 13: {
                final SshListModel model = (SshListModel) target;
                List<SshEntity> sshDataList = (List<SshEntity>) arg;

                if (sshDataList != null) {
                    final ListIterator<SshEntity> iterator = sshDataList.listIterator();
                    while (iterator.hasNext()) {
                        final SshEntity sshData = iterator.next();
                        ObservableList items = model.items;
                        final SshItem sshDataIntent = new SshItem();

                        sshDataIntent.name = sshData.name;
                        sshDataIntent.serverAddress = sshData.serverAddress;
                        sshDataIntent.serverPort = sshData.serverPort;
                        sshDataIntent.username = sshData.username;
                        // Each stored server becomes a new item; useRSA is true only when the
                        // stored flag is exactly 1, and items are appended without clearing.
                        sshDataIntent.useRSA = sshData.useRSA == 1;
                        sshDataIntent.publicKey = sshData.publicKey;
                        sshDataIntent.privateKey = sshData.privateKey;
                        items.add(sshDataIntent);
                    }
                }
                return;
            }

            case 14: {
                final PathInputDialog dialog = (PathInputDialog) target;
                // The entered name is not read; the emission only triggers a refresh of the
                // current directory.
                CharSequence name = (CharSequence) arg;
                FileBrowserViewModel model = (FileBrowserViewModel) dialog.activityModel.browser.value;
                // Without a browser model nothing is refreshed.
                if (model != null) {
                    FilePath current = model.currentDirectory();
                    // Selection is cleared and the loading flag set before the directory is
                    // reopened.
                    model.clearSelection();
                    model.setLoading(true);
                    model.open(current);
                }
                return;
            }

            default: {
                final BatchRenameDialog dialog = (BatchRenameDialog) target;
                Map<FilePath, FilePath> renameMap = (Map<FilePath, FilePath>) arg;

                // The map pairs each source path with its destination; the preview is built only
                // when the map is non-null.
                if (renameMap != null) {

                    androidx.appcompat.app.AppCompatActivity context = (androidx.appcompat.app.AppCompatActivity) dialog.requireActivity();

                    context.getClass();
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    final Iterator<Map.Entry<FilePath, FilePath>> iter = renameMap.entrySet().iterator();
                    while (iter.hasNext()) {

                        Map.Entry<FilePath, FilePath> entry = iter.next();
                        final FilePath src = entry.getKey();
                        final FilePath dst = entry.getValue();

                        // src -> dst
                        ssb.append(src.getPath());
                        ssb.append(" -> ");
                        // A destination equal to the EMPTY path is left out, leaving a bare src ->
                        // line.
                        if (!dst.isSame(FileSystemRegistry.EMPTY)) {
                            // start marks where the destination begins, so the span covers exactly
                            // its path; SPAN_EXCLUSIVE_EXCLUSIVE keeps the newline appended next
                            // uncolored. For a.txt renamed to b.txt, b.txt is colored; for a.txt
                            // to a.txt nothing is.
                            int start = ssb.length();
                            ssb.append(dst.getPath());
                            if (!src.isSame(dst)) {
                                ssb.setSpan(new ForegroundColorSpan(AppUtils.getAccentColor()),
                                    start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        ssb.append('\n');
                    }

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setTitle(R.string.preview);

                    builder.setMessage(ssb);
                    // Apply hands the dialog, the activity and the same map to
                    // DialogActionListener with code 1; cancel only closes the preview.
                    builder.setPositiveButton(R.string.apply, new DialogActionListener(dialog, context, renameMap, 1));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.create().show();
                }
                return;
            }

        }
    }

}
