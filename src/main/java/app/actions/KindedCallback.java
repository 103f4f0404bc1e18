/*
 * Relays Android menu, data-binding, fragment-result and storage-picker events to one target
 * object, chosen per instance by the kind number fixed at construction. The menu callbacks and
 * onChange switch on kind and cast target to the type that kind expects: an activity, a menu
 * presenter, or one of several binding classes. The methods that don't switch (d, e, h, i,
 * onMenuModeChange) cast target directly. Both fields are shared by every method, so a target
 * whose type doesn't match the kind or the method called fails with a ClassCastException at the
 * cast. onChange copies a widget's current value into the bound model and fires a property-change
 * notification.
 */
package app.actions;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import android.app.Instrumentation;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.view.menu.BaseMenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

import app.ui.binding.ServerSettingsBinding;
import app.ui.binding.FileBrowserBinding;
import app.ui.binding.CharsetSettingsBinding;
import app.ui.binding.ConnectionFormBinding;
import app.ui.binding.ConnectionFormBinding2;
import app.ui.binding.AccountFormBinding;
import app.ui.binding.DevicePathBinding;
import app.ui.binding.CryptoBinding;
import app.ui.binding.BatchRenameBinding;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.FileChooserHeaderBinding;
import app.ui.binding.NumberInputBinding;
import app.ui.binding.FileItemBinding4;
import app.ui.binding.ReplaceDialogBinding;
import app.ui.binding.ConnectionOptionsBinding;

import app.vfs.FilePath;

import com.dd.CircularProgressButton;
import com.dratenex.base.BaseApp;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStateAccess;

import app.storage.StorageItem;
import app.storage.UriStorageItem;
import app.storage.MountPointTask;
import app.storage.StorageViewModel;

import in.mfile.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


import app.files.AppUtils;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ObservableField;

import app.filemanager.bridge.FileActionListener;

import app.archive.ArchiveOption;
import app.archive.ArchiveConfig;
import app.archive.ArchiveInputViewModel;
import app.archive.SelectionMap;

import app.connection.FtpProfile;
import app.connection.UrlProfile;

import app.editor.ui.EditorViewModel;
import app.editor.ui.FindReplaceState;
import app.editor.ui.SearchOptions;
import app.editor.ui.BottomBarItem;

import app.format.ParcelableState;

import app.filechooser.FileChooserFragment;

import app.document.DocumentInfo2;

import app.mount.MountManager;

import app.server.ServerSettingsModel;

import state.EditorState;

import dialog.DialogHandler;

import com.dratenex.files.operations.OperationRunner;

import com.dratenex.hexedit.viewmodel.NumberField;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;

/**
 * One instance plays one role; kind selects the branch in each switching method, and target is the
 * object that branch works on.
 */
public final class KindedCallback implements MenuPresenter.Callback,
        InverseBindingListener,
        FileActionListener,
        MenuBuilder.Callback {

    /**
     * Final, and fixed by each constructor: 27 by default, 20 for the selection-map snapshot,
     * otherwise whatever the caller passes. onCloseMenu and onOpenSubMenu treat 2 apart from every
     * other value; onChange has branches for 5 through 18 and treats every other value as the
     * connection-options case.
     */
    public final int kind;
    /**
     * Public and not final, so code holding the instance may swap it; the default constructor
     * leaves it null until assigned.
     */
    public Object target;

    public static volatile KindedCallback instance;

    /**
     * Sets kind 27 and leaves target unset, so target must be assigned before any method that
     * casts and dereferences it is called.
     */
    public KindedCallback() {
        this.kind = 27;
    }

    /**
     * Returns this same instance, not target.
     */
    public Object a() {
        return this;
    }

    /**
     * Accepts every Uri it is given, ignoring its value.
     */
    public boolean b(Uri uri) {
        return true;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Kind 2 forwards the close to an activity; any other kind expects target to be a
        // BaseMenuPresenter.
        switch (this.kind) {
            case 2: {
                final AppCompatActivity delegate = ((AppCompatActivity) this.target);
                delegate.onPanelClosed(108, menu);
                break;
            }
            default: {
                // Closing a submenu also closes its root menu before the presenter's callback
                // hears of the close.
                if ((menu instanceof SubMenuBuilder)) {
                    final SubMenuBuilder subMenu = (SubMenuBuilder) menu;
                    subMenu.getRootMenu().close(false);
                }
                final BaseMenuPresenter presenter = (BaseMenuPresenter) this.target;
                final MenuPresenter.Callback callback = presenter.getCallback();
                // The presenter may have no callback set, in which case the close event stops
                // here.
                if (callback != null) {
                    callback.onCloseMenu(menu, allMenusAreClosing);
                }
            }
        }
    }

    public boolean d(CharSequence text, int start, int end, Object metadata) {
        // Returns false only when the chosen slice equals target. For example, text "hello" with
        // start 1 and end 3 gives "el", and target "el" yields false; TextUtils.equals also counts
        // two nulls as equal.
        if (TextUtils.equals(text.subSequence(start, end), (String) (target))) {
            return false;
        }
        return true;
    }

    public void e() {
        // Puts the progress button back to its idle look: drops all compound drawables and
        // padding, restores the idle text, then sets the idle progress value.
        final CircularProgressButton button = (CircularProgressButton) this.target;
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setPadding(0, 0, 0, 0);
        button.setText(button.getIdleText());
        button.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
    }

    /**
     * Interface hook that deliberately does nothing for this class.
     */
    @Override
    public void f() {

    }

    /**
     * Never consumes a menu item selection, so the click is left to other handlers.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return false;
    }

    /**
     * Delivers an activity result to the fragment that started it. The pending launch record taken
     * from the FragmentManager supplies the fragment's who key and request code, and the result's
     * code and data are passed on unchanged.
     */
    public void h(Object result) {
        final Instrumentation.ActivityResult activityResult = (Instrumentation.ActivityResult) result;
        final FragmentManager fragmentManager = (FragmentManager) this.target;
        final FragmentStateAccess.LaunchedFragment launchedInfo = FragmentStateAccess.pollLaunchedFragment(fragmentManager);
        // No pending launch record: the result is logged and dropped.
        if (launchedInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        final String who = launchedInfo.who;
        final int requestCode = launchedInfo.requestCode;
        final androidx.fragment.app.Fragment fragment = FragmentStateAccess.findFragmentByWho(fragmentManager, who);
        // The fragment that launched the request is gone, for example after its removal, so the
        // result cannot be delivered.
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        fragment.onActivityResult(requestCode, activityResult.getResultCode(), activityResult.getResultData());
    }

    @Override
    public void i(Uri treeUri) {
        // Registers a storage-access-framework tree the user picked as a new mount point in the
        // file chooser, unless one with the same tree Uri already exists.
        final FileChooserFragment fileChooserFragment = (FileChooserFragment) this.target;
        final Context context = fileChooserFragment.requireContext();
        DocumentInfo2 documentInfo;
        // The display name comes from the tree's root document; if that lookup throws, the record
        // is built from the tree Uri itself with the name "Unknown".
        try {
            Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
            documentInfo = new DocumentInfo2(context, uri);
        } catch (Exception e) {
            documentInfo = new DocumentInfo2(context, treeUri, "Unknown");
        }
        String authority = treeUri.getAuthority();
        // The mount path is safRoot, then the provider authority, then the display name; for
        // authority "a.b" and name "Docs" it is safRoot/a.b/Docs.
        FilePath pathSaf = MountManager.safRoot.child(authority).child(documentInfo.displayName);
        // Rejects a duplicate before anything is mounted: an existing UriStorageItem with an equal
        // tree Uri shows a failure toast and ends the call.
        for (StorageItem item : (Iterable<StorageItem>) fileChooserFragment.viewModel.mountPoints) {
            if (item instanceof UriStorageItem) {
                UriStorageItem uriStorageItem = (UriStorageItem) item;
                if (uriStorageItem.uriInfo.uri.equals(treeUri)) {
                    BaseApp.showToastRes(R.string.add_saf_failed);
                    return;
                }
            }
        }
        StorageViewModel viewModel1 = fileChooserFragment.viewModel;
        AppCompatActivity activity = (AppCompatActivity) fileChooserFragment.getActivity();
        //增加挂载点
        OperationRunner.execute(new MountPointTask(activity, pathSaf, treeUri, viewModel1, 0));
        fileChooserFragment.addFileFromUri("", pathSaf.name, treeUri);
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // Kind 2 notifies the activity's window callback when present and always reports the
        // submenu as handled.
        switch (this.kind) {
            case 2: {
                Window.Callback windowCallback = ((AppCompatActivity) this.target).getWindow().getCallback();
                if (windowCallback != null) {
                    windowCallback.onMenuOpened(108, menu);
                }
                return true;
            }
            default: {
                final BaseMenuPresenter presenter = (BaseMenuPresenter) this.target;
                // The root menu itself is never claimed here; only a real submenu is offered to
                // the presenter's callback, and a missing callback means false.
                if (menu != menu.getRootMenu()) {

                    final MenuPresenter.Callback callback = presenter.getCallback();
                    return callback != null && callback.onOpenSubMenu(menu);
                }
                return false;
            }
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Refreshes the activity's options menu when the toolbar's menu mode changes, but only
        // while the overflow popup is closed, so an open overflow is not rebuilt under the user.
        final Toolbar toolbar = (Toolbar) this.target;
        boolean pending = toolbar.isOverflowMenuShowing();
        if (!pending) {
            AppUtils.findActivity(toolbar).invalidateOptionsMenu();
        }
    }

    @Override
    public void onChange() {
        // Inverse data-binding hook, called when a bound widget's value changes. Each case reads
        // the widget, then writes into the binding's model when the model (and any nested holder)
        // is non-null. Some cases write only on a real change, to avoid redundant notifications;
        // others write and notify every time.
        switch (this.kind) {
            case 5: {
                final ServerSettingsBinding serverSettingsBinding = (ServerSettingsBinding) this.target;
                final boolean checked = serverSettingsBinding.switchView.isChecked();
                ServerSettingsModel model = serverSettingsBinding.viewModel;
                // Writes and notifies only when the switch state differs from the model's current
                // value.
                if (model != null && model.smb3 != checked) {
                    model.smb3 = checked;
                    model.notifyPropertyChanged(178);
                }
                break;
            }

            case 6: {
                final FileBrowserBinding fileBrowserBinding = (FileBrowserBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(fileBrowserBinding.replaceInput);
                EditorViewModel editorViewModel = fileBrowserBinding.viewModel;
                if (editorViewModel != null) {
                    FindReplaceState findReplaceState = editorViewModel.findReplace;
                    if (findReplaceState != null) {
                        // The replace-input text goes into the find/replace state's queryText
                        // holder; a null state or holder skips the write.
                        ObservableField holder = (ObservableField) findReplaceState.queryText;
                        if (holder != null) {
                            holder.set(text);
                        }
                    }
                }
                break;
            }

            case 7: {
                final CharsetSettingsBinding charsetSettingsBinding = (CharsetSettingsBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(charsetSettingsBinding.mboundView5);

                // Writes and notifies on every change, even when the value is unchanged.
                ArchiveOption option = charsetSettingsBinding.viewModel;
                if (option != null) {
                    option.value = text;
                    option.notifyPropertyChanged(99);
                }
                break;
            }

            case 8: {
                final ConnectionFormBinding configHolder = (ConnectionFormBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(configHolder.extensionInput);

                FtpProfile profile = configHolder.mModel;
                if (profile != null) {
                    // Only changes are written and notified; TextViewBindingAdapter.getTextString is expected to return
                    // non-null here since equals is called on its result.
                    if (!text.equals(profile.password)) {
                        profile.password = text.toString();
                        profile.notifyPropertyChanged(127);
                    }
                }
                break;
            }

            case 9: {
                final ConnectionFormBinding2 connectionFormBinding2 = (ConnectionFormBinding2) this.target;
                String text = TextViewBindingAdapter.getTextString(connectionFormBinding2.tertiaryInput);

                EditorState state = connectionFormBinding2.viewModel;
                if (state != null) {
                    // Same compare-then-write pattern as the previous case; equals is again called
                    // on the widget text, so a null text would throw here.
                    if (!text.equals(state.password)) {
                        state.password = text.toString();
                        state.notifyPropertyChanged(127);
                    }
                }
                break;
            }

            case 10: {
                final AccountFormBinding accountFormBinding = (AccountFormBinding) this.target;
                String text = TextViewBindingAdapter.getTextString(accountFormBinding.addressInput);

                UrlProfile urlProfile = accountFormBinding.viewModel;
                if (urlProfile != null) {
                    // The address input's text is stored in the profile's label field, and only
                    // when it differs from the stored label.
                    if (!text.equals(urlProfile.label)) {
                        urlProfile.label = text.toString();
                        urlProfile.notifyPropertyChanged(40);
                    }
                }
                break;
            }

            case 11: {
                final DevicePathBinding devicePathBinding = (DevicePathBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(devicePathBinding.nameInput);
                ArchiveInputViewModel archiveInputViewModel = devicePathBinding.mViewModel;
                if (archiveInputViewModel != null) {
                    // The text goes through an ObservableField, which carries its own change
                    // notification, so no notifyPropertyChanged is needed.
                    ObservableField holder = archiveInputViewModel.nameInput;
                    if (holder != null) {
                        holder.set(text);
                    }
                }
                break;
            }

            case 12: {
                final CryptoBinding cryptoBinding = (CryptoBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(cryptoBinding.pathInput);
                DialogHandler handler = cryptoBinding.handler;
                if (handler != null) {
                    // Only a changed path is written and notified.
                    if (!text.equals(handler.path)) {
                        handler.path = text;
                        handler.notifyPropertyChanged(75);
                    }
                }
                break;
            }

            case 13: {
                final BatchRenameBinding batchRenameBinding = (BatchRenameBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(batchRenameBinding.firstInput);
                ParcelableState parcelableState = batchRenameBinding.mViewModel;
                if (parcelableState != null) {
                    // Unlike most text cases, a null text is skipped here instead of reaching
                    // equals.
                    if (text != null && !text.equals(parcelableState.label)) {
                        parcelableState.label = text;
                        parcelableState.notifyPropertyChanged(61);
                    }
                }
                break;
            }

            case 14: {
                final LoginFormBinding loginFormBinding = (LoginFormBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(loginFormBinding.passwordField);
                ArchiveConfig archiveConfig = loginFormBinding.viewModel;
                // The password field's text is stored in the config's title field and notified on
                // every change.
                if (archiveConfig != null) {
                    archiveConfig.title = text;
                    archiveConfig.notifyPropertyChanged(101);
                }
                break;
            }

            case 15: {
                final FileChooserHeaderBinding fileChooserHeaderBinding = (FileChooserHeaderBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(fileChooserHeaderBinding.pathEdit);
                StorageViewModel storageViewModel = fileChooserHeaderBinding.viewModel;
                // The path edit's text is set into the storage view model's title holder when both
                // exist.
                if (storageViewModel != null) {
                    ObservableField holder = storageViewModel.titleLabel;
                    if (holder != null) {
                        holder.set(text);
                    }
                }
                break;
            }

            case 16: {
                final NumberInputBinding numberInputBinding = (NumberInputBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(numberInputBinding.inputField);
                NumberField numberField = numberInputBinding.viewModel;
                // The number field takes the raw text through its setter; any parsing happens
                // there.
                if (numberField != null) {
                    numberField.setText((String) text);
                }
                break;
            }

            case 17: {
                final FileItemBinding4 fileItemBinding4 = (FileItemBinding4) this.target;
                // The spinner's selected item is passed as is, so a spinner with no selection
                // passes null.
                final CharSequence selectedItem = (CharSequence) fileItemBinding4.secondSpinner.getSelectedItem();
                ValueEditViewModel valueEditViewModel = fileItemBinding4.mViewModel;
                if (valueEditViewModel != null) {
                    valueEditViewModel.setDataType(selectedItem);
                }
                break;
            }

            case 18: {
                final ReplaceDialogBinding replaceDialogBinding = (ReplaceDialogBinding) this.target;
                final boolean checked = replaceDialogBinding.checkThree.isChecked();
                SearchOptions searchOptions = replaceDialogBinding.mModel;
                if (searchOptions != null) {
                    int flags;
                    // Sets or clears a single flag bit, since 0xFFDFFFFF is the complement of
                    // 0x200000. For example, flags 0x1 checked become 0x200001, and unchecking
                    // returns them to 0x1. The other bits are kept.
                    if (checked) {
                        flags = (searchOptions.flags | 0x200000);
                    } else {
                        flags = (searchOptions.flags & 0xFFDFFFFF);
                    }
                    searchOptions.flags = flags;
                    searchOptions.notifyPropertyChanged(138);
                }
                break;
            }

            default: {
                final ConnectionOptionsBinding connectionOptionsBinding = (ConnectionOptionsBinding) this.target;
                final boolean checked = connectionOptionsBinding.fourthCheckBox.isChecked();
                final BottomBarItem bottomBarItem = connectionOptionsBinding.viewModel;
                if (bottomBarItem != null) {
                    final int number = bottomBarItem.keyCode;
                    // Bit 0 of keyCode mirrors the checkbox, and is written only when they
                    // disagree. For example, keyCode 6 checked becomes 7; keyCode 7 unchecked
                    // becomes 6 through the 0xFFFFFFFE mask, which keeps every other bit.
                    if (checked != ((number & 0x1) != 0x0)) {
                        final BottomBarItem bottomBarItem2 = bottomBarItem;
                        int n;
                        if (checked) {
                            n = (number | 0x1);
                        } else {
                            n = (number & 0xFFFFFFFE);
                        }
                        bottomBarItem2.keyCode = n;
                        bottomBarItem.notifyPropertyChanged(155);
                    }
                }
            }
        }

    }

    /**
     * General constructor: the caller must pair each kind with a target of the type that kind's
     * branches cast to.
     */
    public KindedCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Takes a read-only snapshot: the entries are copied into a new HashMap before wrapping, so
     * later changes to selectionMap.map don't show through target.
     */
    public KindedCallback(final SelectionMap selectionMap) {
        this.kind = 20;
        this.target = Collections.unmodifiableMap((Map) new HashMap((Map) selectionMap.map));
    }
}
