package app.actions;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.j0_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import b1.r_2;
import b1.y_2;

import app.ui.binding.ServerSettingsBinding;
import binding.ServerSettingsBindingImpl;
import app.ui.binding.FileBrowserBinding;
import binding.FileBrowserBindingImpl;
import binding.CharsetSettingsBindingImpl;
import binding.ConfigHolder;
import binding.ConfigHolderImpl;
import app.ui.binding.ConnectionFormBinding2;
import binding.ConnectionFormBinding2Impl;
import app.ui.binding.AccountFormBinding;
import binding.AccountFormBindingImpl;
import app.ui.binding.DevicePathBinding;
import binding.DevicePathBindingImpl;
import app.ui.binding.CryptoBinding;
import binding.CryptoBindingImpl;
import app.ui.binding.BatchRenameBinding;
import binding.BatchRenameBindingImpl;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.FileChooserHeaderBinding;
import binding.FileChooserHeaderBindingImpl;
import app.ui.binding.NumberInputBinding;
import app.ui.binding.FileItemBinding4;
import binding.FileItemBinding4Impl;
import app.ui.binding.ReplaceDialogBinding;
import binding.ReplaceDialogBindingImpl;
import app.ui.binding.ConnectionOptionsBinding;

import app.vfs.FilePath;

import com.dd.CircularProgressButton;
import com.dratenex.base.BaseApp;

import g1.b0_2;
import g1.e0_2;
import androidx.fragment.app.FragmentManager;

import app.storage.StorageItem;
import app.storage.UriStorageItem;
import app.storage.MountPointTask;
import app.storage.StorageViewModel;

import in.mfile.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import l.d0_2;
import l.j_2;
import l.l_2;
import l.w_2;

import m.k_2;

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

import server.ServerSettingsModel;

import state.EditorState;

import dialog.DialogHandler;

import com.dratenex.files.operations.OperationRunner;

import com.dratenex.hexedit.viewmodel.NumberField;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;

/**
 * One class serves many unrelated callback interfaces; `kind` picks which behaviour applies and
 * `target` holds the object that behaviour acts on, so the cast in each method only holds when the
 * instance was built with the matching kind.
 */
public final class KindedCallback implements w_2,
        r_2,
        InverseBindingListener,
        d.b_2,
        FileActionListener,
        j4.f_2,
        j_2 {

    /**
     * Fixed at construction; the no-argument constructor uses 27, the SelectionMap constructor 20,
     * and the two-argument constructor takes any value the caller passes.
     */
    public final int kind;
    /**
     * Its type depends on kind, and each method casts it without checking, so a wrong kind and
     * target pair fails with ClassCastException at the first callback.
     */
    public Object target;

    public static volatile KindedCallback instance;

    public KindedCallback() {
        this.kind = 27;
    }

    @Override
    public Object a() {
        return this;
    }

    @Override
    public boolean onUriAccepted(Uri uri) {
        return true;
    }

    /**
     * Kind 2 hands the closing menu to the j0_2 delegate; every other kind treats target as a k_2
     * presenter and forwards to that presenter's own callback.
     */
    @Override
    public void c(l_2 menu, boolean allMenusAreClosing) {
        switch (this.kind) {
            case 2: {
                final j0_2 delegate = ((j0_2) this.target);
                delegate.s(menu);
                break;
            }
            default: {
                // A submenu closing also closes its root menu, using false so the root is not
                // treated as the final close.
                if ((menu instanceof d0_2)) {
                    final d0_2 subMenu = (d0_2) menu;
                    (subMenu.z).k().c(false);
                }
                final k_2 presenter = (k_2) this.target;
                final w_2 callback = presenter.j;
                // The presenter callback is optional; without one the close ends here.
                if (callback != null) {
                    callback.c(menu, allMenusAreClosing);
                }
            }
        }
    }

    /**
     * Returns false and changes metadata when the span start..end equals the target string
     * exactly; every other span returns true.
     */
    @Override
    public boolean d(CharSequence text, int start, int end, y_2 metadata) {
        if (TextUtils.equals(text.subSequence(start, end), (String) (target))) {
            // Keeps the low two bits of c and sets bit 4, for example c = 0b1011 becomes 0b0111,
            // so bit 3 is cleared and bit 2 set.
            metadata.c = (3 & metadata.c | 4);
            return false;
        }
        return true;
    }

    /**
     * Resets the progress button to its plain text state: drawables and padding are cleared, text
     * restored from s, then the state change is reported through r.
     */
    @Override
    public void e() {
        final CircularProgressButton button = (CircularProgressButton) this.target;
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setPadding(0, 0, 0, 0);
        button.setText(button.s);
        button.I = false;
        button.N = 2;
        button.r.a(button);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean g(l_2 menu, MenuItem item) {
        return false;
    }

    /**
     * Results arrive in launch order, so the oldest pending launch is taken from the queue; a
     * result with nothing pending is logged and dropped.
     */
    @Override
    public void h(Object result) {
        final d.a_2 activityResult = (d.a_2) result;
        final FragmentManager fragmentManager = (FragmentManager) this.target;
        final e0_2 launchedInfo = (e0_2) fragmentManager.C.pollFirst();
        if (launchedInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        final String who = launchedInfo.f;
        final int requestCode = launchedInfo.g;
        // The fragment is looked up by its who key; if it has since gone, the result is logged and
        // dropped instead of being delivered.
        final androidx.fragment.app.Fragment fragment = (fragmentManager.c.j(who));
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        fragment.z(requestCode, activityResult.f, activityResult.g);
    }

    /**
     * Turns a tree URI picked through the Storage Access Framework into a new mount point named
     * from its authority and display name.
     */
    @Override
    public void onUriSelected(Uri treeUri) {
        final FileChooserFragment fileChooserFragment = (FileChooserFragment) this.target;
        final Context context = fileChooserFragment.requireContext();
        DocumentInfo2 documentInfo;
        // Building the root document URI or reading its info can throw; the fallback uses the tree
        // URI itself with the name "Unknown".
        try {
            Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
            documentInfo = new DocumentInfo2(context, uri);
        } catch (Exception e) {
            documentInfo = new DocumentInfo2(context, treeUri, "Unknown");
        }
        String authority = treeUri.getAuthority();
        // The path is safRoot/authority/displayName, so two trees with the same authority and
        // display name get the same path.
        FilePath pathSaf = MountManager.safRoot.child(authority).child(documentInfo.displayName);
        // A tree that is already mounted is rejected with a toast and nothing is added; only
        // UriStorageItem entries are compared.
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
        fileChooserFragment.addFileFromUri("", pathSaf.getPath(), treeUri);
    }

    /**
     * Kind 2 reports the opening menu to the window callback with id 108 and always allows it;
     * other kinds let the presenter's callback decide.
     */
    @Override
    public boolean j(l_2 menu) {
        switch (this.kind) {
            case 2: {
                Window.Callback windowCallback = ((j0_2) this.target).q.getCallback();
                if (windowCallback != null) {
                    windowCallback.onMenuOpened(108, menu);
                }
                return true;
            }
            default: {
                final k_2 presenter = (k_2) this.target;
                // Opening the presenter's own root menu returns false; for a submenu the id of its
                // item is recorded in D before asking the callback.
                if (menu != presenter.h) {
                    presenter.D = ((d0_2) menu).A.a;

                    final w_2 callback = presenter.j;
                    return callback != null && callback.j(menu);
                }
                return false;
            }
        }
    }

    /**
     * When the presenter reports nothing pending, every registered b0_2 gets s() called on it; the
     * toolbar's T listener then always gets the menu, if one is set.
     */
    @Override
    public void p(l_2 menu) {
        final Toolbar toolbar = (Toolbar) this.target;
        final k_2 presenter = toolbar.f.y;
        boolean pending = (presenter != null && presenter.f());
        if (!pending) {
            final Iterator iterator = (toolbar.L.h_2.iterator());
            while (iterator.hasNext()) {
                ((b0_2) iterator.next()).a.s();
            }
        }
        final LongClickListener longClickListener = toolbar.T;
        if (longClickListener != null) {
            longClickListener.p(menu);
        }
    }

    /**
     * Two-way binding listener: each kind reads one widget and writes it into the bound model, and
     * the number passed to e() is the id of the changed property.
     */
    @Override
    public void onChange() {
        switch (this.kind) {
            case 5: {
                final ServerSettingsBinding serverSettingsBinding = (ServerSettingsBindingImpl) this.target;
                final boolean checked = serverSettingsBinding.enabledCheck.isChecked();
                ServerSettingsModel model = serverSettingsBinding.model;
                // Writes and notifies only when the value changed, so updating the view from the
                // model does not loop.
                if (model != null && model.enabled != checked) {
                    model.enabled = checked;
                    model.e(178);
                }
                break;
            }

            case 6: {
                final FileBrowserBinding fileBrowserBinding = (FileBrowserBindingImpl) this.target;
                String text = TextViewBindingAdapter.getTextString(fileBrowserBinding.queryEdit);
                EditorViewModel editorViewModel = fileBrowserBinding.viewModel;
                if (editorViewModel != null) {
                    FindReplaceState findReplaceState = editorViewModel.searchController;
                    if (findReplaceState != null) {
                        ObservableField holder = (ObservableField) findReplaceState.queryText;
                        if (holder != null) {
                            holder.set(text);
                        }
                    }
                }
                break;
            }

            case 7: {
                final CharsetSettingsBindingImpl charsetSettingsBinding = (CharsetSettingsBindingImpl) this.target;
                String text = TextViewBindingAdapter.getTextString(charsetSettingsBinding.valueEdit);

                ArchiveOption option = charsetSettingsBinding.option;
                if (option != null) {
                    option.value = text;
                    option.notifyPropertyChanged(99);
                }
                break;
            }

            case 8: {
                final ConfigHolder configHolder = (ConfigHolderImpl) this.target;
                String text = TextViewBindingAdapter.getTextString(configHolder.passwordEdit);

                FtpProfile profile = configHolder.profile;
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
                final ConnectionFormBinding2 connectionFormBinding2 = (ConnectionFormBinding2Impl) this.target;
                String text = TextViewBindingAdapter.getTextString(connectionFormBinding2.passwordEdit);

                EditorState state = connectionFormBinding2.state;
                if (state != null) {
                    if (!text.equals(state.password)) {
                        state.password = text.toString();
                        state.e(127);
                    }
                }
                break;
            }

            case 10: {
                final AccountFormBinding accountFormBinding = (AccountFormBindingImpl) this.target;
                String text = TextViewBindingAdapter.getTextString(accountFormBinding.urlEdit);

                UrlProfile urlProfile = accountFormBinding.profile;
                if (urlProfile != null) {
                    if (!text.equals(urlProfile.url)) {
                        urlProfile.url = text.toString();
                        urlProfile.notifyPropertyChanged(40);
                    }
                }
                break;
            }

            case 11: {
                final DevicePathBinding devicePathBinding = (DevicePathBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(devicePathBinding.nameEdit);
                ArchiveInputViewModel archiveInputViewModel = devicePathBinding.viewModel;
                if (archiveInputViewModel != null) {
                    ObservableField holder = archiveInputViewModel.nameInput;
                    if (holder != null) {
                        holder.set((String) text);
                    }
                }
                break;
            }

            case 12: {
                final CryptoBinding cryptoBinding = (CryptoBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(cryptoBinding.firstInputEdit);
                DialogHandler handler = cryptoBinding.handler;
                if (handler != null) {
                    if (!text.equals(handler.firstInput)) {
                        handler.firstInput = ((String) text);
                        handler.e(75);
                    }
                }
                break;
            }

            case 13: {
                final BatchRenameBinding batchRenameBinding = (BatchRenameBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(batchRenameBinding.firstTextEdit);
                ParcelableState parcelableState = batchRenameBinding.state;
                if (parcelableState != null) {
                    if (text != null && !text.equals(parcelableState.firstText)) {
                        parcelableState.firstText = (String) text;
                        parcelableState.notifyPropertyChanged(61);
                    }
                }
                break;
            }

            case 14: {
                final LoginFormBinding loginFormBinding = (LoginFormBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(loginFormBinding.titleEdit);
                ArchiveConfig archiveConfig = loginFormBinding.config;
                if (archiveConfig != null) {
                    // Unlike most cases this one writes and notifies on every call, even when the
                    // title is the same.
                    archiveConfig.title = text;
                    archiveConfig.notifyPropertyChanged(101);
                }
                break;
            }

            case 15: {
                final FileChooserHeaderBinding fileChooserHeaderBinding = (FileChooserHeaderBindingImpl) this.target;
                final String text = TextViewBindingAdapter.getTextString(fileChooserHeaderBinding.titleEdit);
                StorageViewModel storageViewModel = fileChooserHeaderBinding.viewModel;
                if (storageViewModel != null) {
                    ObservableField holder = storageViewModel.titleLabel;
                    if (holder != null) {
                        holder.set((String) text);
                    }
                }
                break;
            }

            case 16: {
                final NumberInputBinding numberInputBinding = (NumberInputBinding) this.target;
                final String text = TextViewBindingAdapter.getTextString(numberInputBinding.inputField);
                NumberField numberField = numberInputBinding.viewModel;
                if (numberField != null) {
                    numberField.setText((String) text);
                }
                break;
            }

            case 17: {
                final FileItemBinding4 fileItemBinding4 = (FileItemBinding4Impl) this.target;
                final CharSequence selectedItem = (CharSequence) fileItemBinding4.typeSpinner.getSelectedItem();
                ValueEditViewModel valueEditViewModel = fileItemBinding4.viewModel;
                if (valueEditViewModel != null) {
                    valueEditViewModel.setDataType(selectedItem);
                }
                break;
            }

            case 18: {
                final ReplaceDialogBinding replaceDialogBinding = (ReplaceDialogBindingImpl) this.target;
                final boolean checked = replaceDialogBinding.firstOptionCheck.isChecked();
                SearchOptions searchOptions = replaceDialogBinding.options;
                if (searchOptions != null) {
                    int flags;
                    // Toggles only bit 0x200000 of the flags and leaves all other bits alone; for
                    // example 0x1 becomes 0x200001 when checked.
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

            // Every kind not listed above, 27 included, falls through to this branch.
            default: {
                final ConnectionOptionsBinding connectionOptionsBinding = (ConnectionOptionsBinding) this.target;
                final boolean checked = connectionOptionsBinding.keyCheck.isChecked();
                final BottomBarItem bottomBarItem = connectionOptionsBinding.item;
                if (bottomBarItem != null) {
                    final int number = bottomBarItem.keyCode;
                    // Bit 0 of keyCode mirrors the checkbox; it is written and notified only when
                    // the two disagree.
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

    public KindedCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores an unmodifiable copy of the map, so later changes to selectionMap.map are not seen
     * through target.
     */
    public KindedCallback(final SelectionMap selectionMap) {
        this.kind = 20;
        this.target = Collections.unmodifiableMap((Map) new HashMap((Map) selectionMap.map));
    }
}
