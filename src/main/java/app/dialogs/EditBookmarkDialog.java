/*
 * Edits one bookmark from the main model's errors list, chosen by the "bookmark_index_key"
 * argument. onAttach fills an ArchiveInputViewModel with the bookmark's name and, when its stored
 * path lies under a remote or SAF mount, splits it into a device plus a relative path.
 * onCreateDialog binds that model to the layout and wires the device picker; BookmarkClickListener
 * later writes the fields back. The picker popup is kept in popup so that onDismiss can close it.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;

import app.archive.ArchiveInputViewModel;
import app.archive.ArchiveMainViewModel;
import app.db.statements.ListPopupHolder;
import app.model.Record;
import app.mount.MountManager;
import app.notify.Messages;
import storage.ProviderItem;
import storage.StorageItem;
import app.ui.binding.DevicePathBinding;
import app.ui.binding.ItemInputBinding;
import app.ui.util.ArgConverter;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import in.mfile.R;

public class EditBookmarkDialog extends androidx.fragment.app.DialogFragment {

    public ArchiveMainViewModel model;
    public ArchiveInputViewModel editModel;
    public ItemInputBinding binding;
    public ProviderItem bookmark;
    public ListPopupHolder popup;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        BaseBundle arguments = getArguments();
        int index = arguments.getInt("bookmark_index_key", -1);

        // A missing index means there is nothing to edit, so the dialog is dismissed before any
        // model is fetched.
        if (index == -1) {
            dismiss();
            return;
        }

        model = ArgConverter.getMainModel((androidx.appcompat.app.AppCompatActivity) context);
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        ViewModelProvider provider = new ViewModelProvider(store, factory);
        // The key is the default prefix plus the qualified class name, the same key the Kotlin get
        // extension builds, so the instance is scoped to this fragment's ViewModelStore.
        kotlin.reflect.KClass modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ArchiveInputViewModel.class);
        String className = modelClass.getQualifiedName();
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        editModel = (ArchiveInputViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), kotlin.jvm.JvmClassMappingKt.getJavaClass(modelClass));
        // model.errors holds the bookmarks here. A null entry at the index also closes the dialog.
        bookmark = (ProviderItem) model.errors.get(index);
        if (bookmark == null) {
            dismiss();
            return;
        }

        editModel.nameInput.set(bookmark.provider.path);
        Record info = bookmark.provider;

        final FilePath mountPath;
        // A path under the remote root is trimmed to its remote mount, and one under the SAF root
        // to its SAF mount. Any other path, or an empty one, maps to the file system root, which
        // means no device.
        if (!TextUtils.isEmpty(info.checksum)) {
            FilePath filePath = FileSystemRegistry.parse(info.checksum);
            if (filePath.startsWith(MountManager.remoteRoot)) {
                mountPath = MountManager.trimToRemote(filePath);
            } else if (filePath.startsWith(MountManager.safRoot)) {
                mountPath = MountManager.trimToSaf(filePath);
            } else {
                mountPath = FileSystemRegistry.root;
            }
        } else {
            mountPath = FileSystemRegistry.root;
        }

        FilePath root = FileSystemRegistry.root;

        // bookmark points into a mounted device: select it and store the relative path
        if (!mountPath.isSameAs(root)) {
            editModel.formatOption.set(true);
            // If no storage item matches the mount, passwordInput keeps its previous value while
            // formatOption stays true.
            for (StorageItem item : (Iterable<StorageItem>) model.progress) {
                if (item.getPath().isSameAs(mountPath)) {
                    editModel.passwordInput.set(item);
                    break;
                }
            }

            String bookmarkPath = bookmark.provider.checksum;
            FilePath fp = TextUtils.isEmpty(bookmarkPath) ?
                    FileSystemRegistry.root : FileSystemRegistry.parse(bookmarkPath);

            // A leading slash is added so the field shows the path from the device's root.
            editModel.pathInput.set("/" + fp.relativeTo(mountPath));
            return;
        }

        // Outside any mount, device mode is off and the full path string is shown, or the root's
        // string when the bookmark has no path.
        editModel.formatOption.set(false);
        String path = bookmark.provider.checksum;
        FilePath alternative = !TextUtils.isEmpty(path) ?
                FileSystemRegistry.parse(path) : root;
        editModel.pathInput.set(alternative.toPathString());

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AppCompatActivity context = (androidx.appcompat.app.AppCompatActivity) getActivity();
        binding = (ItemInputBinding) Messages.inflateBinding(context, context, R.layout.dialog_edit_bookmark, null);

        ArchiveInputViewModel editModel = this.editModel;
        DevicePathBinding pathBinding = (DevicePathBinding) binding;
        pathBinding.mViewModel = editModel;
        // mark the bound model as changed
        synchronized (pathBinding) {
            pathBinding.mDirtyFlags |= 0x20L;
        }
        pathBinding.notifyPropertyChanged(184);
        pathBinding.requestRebind();

        // Clicking the root layout opens the device picker, which is mode 0 of
        // BookmarkClickListener.
        binding.rootLayout.setOnClickListener(new BookmarkClickListener(this, 0));

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.edit_bookmark_title);
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setView(binding.root);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new com.dratenex.aterm.DialogShowListener(this, 20));
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ListPopupHolder listPopupHolder = popup;
        // The popup is created only once the picker has been opened, so it may still be null here.
        if (listPopupHolder != null) {
            listPopupHolder.dismissPopup();
        }
    }
}
