/*
 * Implements a single click listener whose behaviour depends on an integer kind fixed at
 * construction, plus a target and an argument whose types depend on that kind. On each click,
 * onClick casts both objects to the types its branch expects and performs one UI action. That
 * action may show a popup menu or dialog, edit text in a field or editor, load or mount a storage
 * path, start a background operation, or forward a selection to a callback. The only state is the
 * three final fields, so a kind paired with the wrong objects fails with a ClassCastException at
 * click time, not at construction. Kind 7 wraps another instance of this class, runs it, and then
 * signals completion.
 */
package com.dratenex.aterm;

import app.archive.ArchiveExtractTask;
import app.archive.ArchiveMainViewModel;
import app.archive.DispatchListener;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import aterm.terminal.MultiRoleHolder;

import app.filemanager.bridge.ActivityHolder;

import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.OperationRunner;
import com.dratenex.files.ui.FileManagerActivity;
import com.dratenex.hexedit.viewmodel.TemplateItemViewModel;
import com.dratenex.nmm.SymbolAdapter;
import com.dratenex.nmm.SymbolItem;
import com.dratenex.nmm.SymbolSelectListener;
import com.dratenex.nmm.TabCallbacks;
import com.dratenex.nmm.TextEditorActivity;

import completion.CompletionListener;
import completion.CompletionNotifier;

import app.dialog4.ConfirmDialogFragment;
import app.dialog4.SingleChoiceDialogFragment;

import diff.ui.DiffFragment;

import app.editor.ui.BottomBarItem;
import app.editor.ui.DocumentTab;

import app.storage.access.ThemedActivity;

import app.filechooser.FileChooserFragment;

import app.dialogs.EditBookmarkDialog;
import app.dialogs.BatchRenameDialog;
import app.dialogs.UnarchiveDialog;

import app.format.FormatToken;

import app.vfs.FilePath;

import app.dialog2.PropertyDialog;

import app.torrenix.HexEditActionListener;
import app.torrenix.MultiTypeAdapter;

import in.mfile.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import commons.text.AutoCompletePopup;
import commons.text.NativeSpannableText;
import commons.text.SciEdit;
import commons.text.ScintillaView;

import app.mount.MountManager;
import app.mount.StorageVolume;
import app.mount.SafMountInfo;

import storage.LocationItem;
import storage.MediaItem;
import storage.ProviderItem;

import app.db.statements.ListPopupHolder;

import app.model.SharedFile;

import app.ui.ResourceTable;

import session.InsertEntry;
import app.session.SavedState;

import app.settings.BaseSettingsDialog;
import app.settings.ListDialogFragment;
import app.settings.ListSelectionDialog;
import app.settings.PreferenceDialogFragment;
import app.settings.SelectionCallback;
import app.settings.SettingsListener;
import app.settings.StyleOption;

import app.sidebar.SidebarAdapter;

import app.spanned.SpannedItem;

import app.storage.MountPointTask;
import app.storage.StorageEntry;
import app.storage.StorageItem;
import app.storage.StorageViewModel;
import app.storage.UriStorageItem;

import app.hexedit.template.DataSource;
import app.hexedit.template.TemplateAdapter;

import terminal.KeyCode;
import terminal.KeyHandler;
import terminal.TerminalViewModel;

import app.ui.ActionHandler;
import app.ui.RecyclerAdapter;

import app.adapter.CodeTextWatcher;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 17 each have their own case, and any other value
     * runs the default diff branch.
     */
    public final int kind;
    /**
     * Object the action works on, usually the adapter, dialog or activity that created this
     * listener. Its expected type depends on kind.
     */
    public final Object target;
    /**
     * Per-item data for the action, such as the clicked list entry. It is also cast according to
     * kind, and for kind 7 it is another ActionClickListener.
     */
    public final Object argument;

    public ActionClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int selector = kind;
        // Starts at 3 so that an "sftp" scheme, whose case leaves it untouched, still falls into
        // the mounting cases of the second switch.
        int code = 3;
        Object argumentValue = argument;
        Object targetValue = target;
        // The kind chosen at construction selects which action this click performs.
        switch (selector) {
            case 0:
                {
                    RecyclerAdapter adapter = (RecyclerAdapter) targetValue;
                    KeyHandler keyHandler = (KeyHandler) argumentValue;
                    // Builds a popup anchored to the clicked view with a single Delete entry of id
                    // 1. The DispatchListener set below receives the menu selection along with the
                    // adapter and the key handler.
                    MultiRoleHolder holder = new MultiRoleHolder(view.getContext(), view, 0);
                    ((androidx.appcompat.view.menu.MenuBuilder) holder.first).add(0, 1, 0, R.string.delete);
                    holder.fourth = new DispatchListener(3, adapter, keyHandler);
                    holder.show();
                    return;
                }
            case 1:
                {
                    RecyclerAdapter adapter = (RecyclerAdapter) targetValue;
                    KeyCode keyCode = (KeyCode) argumentValue;
                    ((TerminalViewModel) adapter.first).keyEvents.add(new KeyHandler(keyCode));
                    return;
                }
            case 2:
                {
                    SymbolAdapter adapter = (SymbolAdapter) targetValue;
                    SymbolItem item = (SymbolItem) argumentValue;
                    SymbolSelectListener listener = adapter.listener;
                    // With no listener attached, a symbol click is ignored.
                    if (listener != null) {
                        listener.onSymbolSelected(item.symbol);
                    }
                    return;
                }
            case 3:
                {
                    RecyclerAdapter adapter = (RecyclerAdapter) targetValue;
                    StorageItem item = (StorageItem) argumentValue;
                    app.actions.ActionCallback dispatcher = (app.actions.ActionCallback) adapter.second;
                    // The adapter's second slot holds the callback whose target is the file
                    // chooser. When it is null nothing happens, including the popup dismissal
                    // further down.
                    if (dispatcher != null) {
                        FileChooserFragment fragment = (FileChooserFragment) dispatcher.target;
                        if (item instanceof UriStorageItem) {
                            StorageViewModel viewModel = fragment.viewModel;
                            androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) fragment.requireActivity();
                            UriStorageItem uriItem = (UriStorageItem) item;
                            viewModel.getClass();
                            SharedFile sharedFile = uriItem.uriInfo;
                            MountManager manager = MountManager.getInstance();
                            FilePath path = uriItem.getPath();
                            // An already mounted URI location is opened directly; otherwise it has
                            // to be mounted first.
                            if (manager.isMounted(path)) {
                                viewModel.loadPath(path);
                            } else {
                                Uri uri = sharedFile.uri;
                                String scheme = uri.getScheme();
                                // A URI without a scheme is neither loaded nor mounted.
                                if (scheme != null) {
                                    // Only the supported remote schemes get mounted.
                                    switch (scheme) {
                                        case "ftp":
                                            code = 0;
                                            break;
                                        case "smb":
                                            code = 1;
                                            break;
                                        case "http":
                                            code = 2;
                                            break;
                                        case "sftp":
                                            break;
                                        case "https":
                                            code = 4;
                                            break;
                                        case "content":
                                            code = 5;
                                            break;
                                        default:
                                            code = -1;
                                            break;
                                    }
                                    // For example, "smb" sets code 1 and the location gets
                                    // mounted, while "file" hits the default, sets code -1, and
                                    // the click does nothing further.
                                    switch (code) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                            // Mounting runs as a background operation that is
                                            // handed the view model, so no loadPath is issued
                                            // here.
                                            OperationRunner.execute(new MountPointTask(activity, path, uri, viewModel, 0));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } else {
                            StorageVolume volume = item.getVolume();
                            // A path without a storage volume is loaded straight away.
                            if (volume == null) {
                                fragment.viewModel.loadPath(item.getPath());
                            } else {
                                FilePath path = item.getPath();
                                // A writable volume whose path cannot be written through
                                // java.io.File needs tree access granted first, with the
                                // ActionHandler built from the dispatcher as the callback.
                                // Read-only volumes skip the request and are loaded as they are.
                                if (!volume.isReadOnly() && !new File(path.getPath()).canWrite()) {
                                    ThemedActivity.requestTreeAccess(volume, path, new ActionHandler(6, dispatcher));
                                } else {
                                    fragment.viewModel.loadPath(path);
                                }
                            }
                        }
                        // The scanner popup is dismissed and cleared after every branch above,
                        // even while a mount or an access request is still pending.
                        ListPopupHolder scanner = fragment.scanner;
                        if (scanner != null) {
                            scanner.dismissPopup();
                            fragment.scanner = null;
                        }
                    }
                    return;
                }
            case 4:
                {
                    RecyclerAdapter adapter = (RecyclerAdapter) targetValue;
                    UriStorageItem item = (UriStorageItem) argumentValue;
                    app.actions.ActionCallback dispatcher = (app.actions.ActionCallback) adapter.second;
                    if (dispatcher != null) {
                        FileChooserFragment fragment = (FileChooserFragment) dispatcher.target;
                        // Asks for confirmation before deleting the stored location, showing the
                        // location's name. The dialog's listener receives the dispatcher and the
                        // item so it can act on the user's answer.
                        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(fragment.getString(R.string.delete_storage), fragment.getString(R.string.ok), fragment.getString(R.string.cancel),
                                item.uriInfo.name);
                        dialog.listener = new DispatchListener(12, dispatcher, item);
                        dialog.show(fragment.getParentFragmentManager(), null);
                    }
                    return;
                }
            case 5:
                {
                    RecyclerAdapter adapter = (RecyclerAdapter) targetValue;
                    StorageEntry entry = (StorageEntry) argumentValue;
                    FileChooserFragment fragment = (FileChooserFragment) adapter.second;
                    FilePath path = entry.path;
                    // Directories are opened. A plain file only updates the status value, and only
                    // when the view model's rootId is 1.
                    if (entry.isDirectory) {
                        SafMountInfo info = MountManager.getInstance().getMountInfo(path, false);
                        if (info != null) {
                            FilePath mountPoint = info.mountPoint;
                            // Only a mount point that has a parent is synced; a root mount point
                            // skips straight to the final load.
                            if (mountPoint.parent != null) {
                                Uri uri = Uri.parse(info.uri);
                                // When the URI is accessible, the tree is synced into the mount
                                // before loading. An IOException from the sync is swallowed, and
                                // the path is still loaded by the call after this block.
                                if (ThemedActivity.canAccessUri(uri, mountPoint)) {
                                    try {
                                        MountManager manager = MountManager.getInstance();
                                        BaseApp app = BaseApp.instance;
                                        manager.getClass();
                                        MountManager.syncTree(app, mountPoint, uri);
                                        fragment.viewModel.loadPath(path);
                                    } catch (IOException e) {}
                                } else {
                                    fragment.viewModel.loadPath(path);
                                }
                            }
                        }
                        // Runs for every directory, whether or not a mount was found or synced
                        // above.
                        fragment.viewModel.loadPath(path);
                    } else {
                        StorageViewModel viewModel = fragment.viewModel;
                        if (viewModel.rootId == 1) {
                            viewModel.status.setValue(path);
                        }
                    }
                    return;
                }
            case 6:
                {
                    TemplateAdapter adapter = (TemplateAdapter) targetValue;
                    TemplateItemViewModel item = (TemplateItemViewModel) argumentValue;
                    CodeTextWatcher watcher = adapter.actions;
                    // Without the watcher, the click neither applies the template nor closes the
                    // dialog.
                    if (watcher != null) {
                        DataSource source = item.source;
                        PropertyDialog dialog = (PropertyDialog) watcher.target;
                        HexEditActionListener listener = dialog.controller;
                        if (listener != null) {
                            // Passes the item's data source to the hex edit controller. The
                            // property dialog is then closed even when no controller is set.
                            listener.b(source);
                        }
                        dialog.dismiss();
                    }
                    return;
                }
            case 7:
                {
                    // Runs the wrapped listener first with the same view, then tells the notifier
                    // it completed with code 1.
                    CompletionListener listener = (CompletionNotifier) targetValue;
                    ((ActionClickListener) argumentValue).onClick(view);
                    listener.onComplete(1);
                    return;
                }
            case 8:
                {
                    RecyclerAdapter adapter = (RecyclerAdapter) targetValue;
                    SpannedItem item = (SpannedItem) argumentValue;
                    AutoCompletePopup popup = (AutoCompletePopup) adapter.extra;
                    ScintillaView editor = popup.editor;
                    int start = popup.replaceStart;
                    int end = popup.replaceEnd;
                    NativeSpannableText text = editor.getText();
                    SpannableString spannable = item.text;
                    text.getClass();
                    // Replaces the text from the popup's replaceStart to replaceEnd with the whole
                    // chosen completion, copied from 0 to its length, then closes the popup.
                    text.replaceRange(start, end, spannable, 0, spannable.length());
                    popup.dismiss();
                    return;
                }
            case 9:
                {
                    SidebarAdapter adapter = (SidebarAdapter) targetValue;
                    MediaItem media = (MediaItem) argumentValue;
                    ActivityHolder holder = (ActivityHolder) adapter.host;
                    if (holder != null) {
                        FileManagerActivity activity = holder.activity;
                        ArchiveMainViewModel navigator = activity.navigator;
                        navigator.getClass();
                        Uri uri = media.uri;
                        // Extraction runs as a background operation; the drawer is closed right
                        // after it starts, not when it finishes.
                        OperationRunner.execute(new ArchiveExtractTask(activity, uri, navigator));
                        activity.J();
                    }
                    return;
                }
            case 10:
                {
                    FileManagerActivity activity = (FileManagerActivity) targetValue;
                    ProviderItem provider = (ProviderItem) argumentValue;
                    // Hands opening of the chosen provider location to the activity's navigator.
                    activity.navigator.open(activity, provider);
                    return;
                }
            case 11:
                {
                    BatchRenameDialog dialog = (BatchRenameDialog) targetValue;
                    FormatToken token = (FormatToken) argumentValue;
                    Editable text = dialog.binding.firstInput.getText();
                    if (text != null) {
                        // Selection bounds come back reversed when the user selects backwards, so
                        // min and max order them before deleting. When start equals end, nothing
                        // is deleted.
                        int selectionStart = Selection.getSelectionStart(text);
                        int selectionEnd = Selection.getSelectionEnd(text);
                        if (selectionStart != selectionEnd) {
                            text.delete(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
                        }
                        String specifier = token.specifier();
                        // The token goes in where the selection began. The "#+" specifier is
                        // inserted as a single "#", and every other specifier is inserted
                        // verbatim. For example, with "abcdefg" and a selection of 2..5, deleting
                        // "cde" and inserting "#" gives "ab#fg".
                        text.insert(Math.min(selectionStart, selectionEnd), specifier.equals("#+") ? "#" : specifier);
                    }
                    return;
                }
            case 12:
                {
                    MultiTypeAdapter adapter = (MultiTypeAdapter) targetValue;
                    LocationItem item = (LocationItem) argumentValue;
                    // The adapter's items slot carries the handler for the bookmark dialog; with
                    // none set, the click is ignored.
                    ActionHandler handler = (ActionHandler) adapter.items;
                    if (handler != null) {
                        EditBookmarkDialog dialog = (EditBookmarkDialog) handler.target;
                        // Stores the chosen location in the edit model's passwordInput field, then
                        // closes the dialog's popup if one is showing.
                        dialog.editModel.passwordInput.set(item);
                        ListPopupHolder popup = dialog.popup;
                        if (popup != null) {
                            popup.dismissPopup();
                        }
                    }
                    return;
                }
            case 13:
                {
                    UnarchiveDialog dialog = (UnarchiveDialog) targetValue;
                    String s = (String) argumentValue;
                    // Puts the argument string first and the dialog's charset names after it, so
                    // index 0 always maps to that leading entry.
                    ArrayList list = new ArrayList<>();
                    list.add(s);
                    Collections.addAll(list, dialog.charsetNames);
                    String title = dialog.getString(R.string.select_encoding);
                    // Preselects the entry equal to the dialog's current text. indexOf gives -1
                    // when no entry matches.
                    int indexOf = list.indexOf(dialog.state.text.toString());
                    String[] ss = new String[list.size()];
                    list.toArray(ss);
                    SingleChoiceDialogFragment fragment = SingleChoiceDialogFragment.Z(title, ss, indexOf);
                    // The callback receives the same list, so a chosen index can be mapped back to
                    // its string.
                    fragment.callback = new DispatchListener(24, dialog, list);
                    fragment.show(dialog.getParentFragmentManager(), null);
                    return;
                }
            case 14:
                {
                    PreferenceDialogFragment dialog = (PreferenceDialogFragment) targetValue;
                    StyleOption option = (StyleOption) argumentValue;
                    // Nothing happens until the dialog's prefs binding exists.
                    if (dialog.prefs != null) {
                        String value = option.option;
                        if (value.startsWith("http://")) {
                            Uri uri = Uri.parse(value);
                            dialog.startActivity(new Intent("android.intent.action.VIEW", uri));
                        } else {
                            Editable text = dialog.prefs.inputView.getText();
                            if (text != null) {
                                text.append(" ").append(value);
                            }
                        }
                    }
                    return;
                }
            case 15:
                {
                    MultiTypeListAdapter adapter = (MultiTypeListAdapter) targetValue;
                    SavedState state = (SavedState) argumentValue;
                    ResourceTable table = (ResourceTable) adapter.extra;
                    // Without the resource table, the click neither runs the command nor closes
                    // the dialog.
                    if (table != null) {
                        BaseSettingsDialog dialog = (BaseSettingsDialog) table.owner;
                        SettingsListener listener = dialog.listener;
                        if (listener != null) {
                            // The settings listener is cast to the text editor activity, which
                            // runs the saved command with the state's value, tags, enabled flag,
                            // label and start index.
                            TextEditorActivity activity = (TextEditorActivity) listener;
                            String s = state.value.toString();
                            String tags = state.tag;
                            // Tags are split on semicolons or newlines, so "a;b\nc" gives three
                            // tags. Empty or null tags give an empty array rather than one empty
                            // tag.
                            activity.runCommand(s, TextUtils.isEmpty(tags) ? new String[0] : tags.split("[;\n]"), state.enabled, state.label, state.startIndex);
                        }
                        dialog.dismiss();
                    }
                    return;
                }
            case 16:
                {
                    ListDialogFragment dialog = (ListDialogFragment) targetValue;
                    ScintillaView editor = (SciEdit) argumentValue;
                    BottomBarItem item = dialog.items;
                    if (item != null) {
                        int charCode = item.charCode;
                        // A shortcut needs either both a char code and a key code, or neither.
                        // When only one is set, a toast names the missing part and the dialog
                        // stays open; for example, charCode 'a' with keyCode 0 shows the empty key
                        // meta state message.
                        if (charCode != 0 || item.keyCode != 0) {
                            if (charCode == 0) {
                                BaseApp.showToastRes(R.string.empty_alphabetic_shortcut);
                                return;
                            }
                            if (item.keyCode == 0) {
                                BaseApp.showToastRes(R.string.empty_key_meta_state);
                                return;
                            }
                        }
                        String s = editor.getText().toString();
                        // The editor text is copied into the item's action only when it differs,
                        // so bound listeners are notified only on a real change.
                        if (!s.equals(item.action)) {
                            item.action = s.toString();
                            item.notifyPropertyChanged(87);
                        }
                        SelectionCallback callback = dialog.callback;
                        if (callback != null) {
                            // The callback receives the edited item before the dialog is
                            // dismissed.
                            callback.onSelected(dialog.items);
                        }
                        dialog.dismiss();
                    }
                    return;
                }
            case 17:
                {
                    MultiTypeAdapter adapter = (MultiTypeAdapter) targetValue;
                    InsertEntry entry = (InsertEntry) argumentValue;
                    EditText field = (EditText) adapter.items;
                    if (field != null) {
                        // Focus is requested first. The entry then replaces any selected range, or
                        // is inserted at the caret when start equals end.
                        field.requestFocus();
                        Editable text = field.getText();
                        if (text != null) {
                            int selectionStart = Selection.getSelectionStart(text);
                            int selectionEnd = Selection.getSelectionEnd(text);
                            if (selectionStart != selectionEnd) {
                                text.delete(Math.min(selectionStart, selectionEnd),
                                        Math.max(selectionStart, selectionEnd));
                            }
                            text.insert(Math.min(selectionStart, selectionEnd), entry.text);
                        }
                    }
                    return;
                }
            default:
                {
                    MultiTypeAdapter adapter = (MultiTypeAdapter) targetValue;
                    FilePath path = (FilePath) argumentValue;
                    // The adapter's source slot holds the tab selection dialog, whose listener
                    // carries the current tab.
                    ListSelectionDialog dialog = (ListSelectionDialog) adapter.source;
                    TabCallbacks callbacks = dialog.listener;
                    if (callbacks != null) {
                        // The dialog's own activity: once the editor has been recreated,
                        // callbacks.activity is the destroyed one.
                        TextEditorActivity activity = (TextEditorActivity) dialog.requireActivity();
                        DocumentTab tab = callbacks.tab;
                        // Looks up an open tab for the chosen path. If none is open, no diff is
                        // shown, but the dialog is still dismissed below.
                        DocumentTab found = activity.bufferManager.getTab(path.getPath());
                        if (found != null) {
                            // Shows a diff between the chosen tab's file and the current tab's
                            // file, under the fragment tag diff_dialog_fragment.
                            DiffFragment.d0(found.file, tab.file).show(activity.getSupportFragmentManager(), "diff_dialog_fragment");
                        }
                    }
                    dialog.dismiss();
                    return;
                }
        }
    }
}
