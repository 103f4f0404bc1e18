/*
 * Binds one MenuEntry row: executeBindings picks the row's icon and title from the entry's
 * mediaType and label. The container forwards clicks through an ItemClickAdapter to onItemClick,
 * which uses the same mediaType to open an HTTP or FTP server settings screen, a properties
 * dialog, the text editor, or a terminal. The editor and terminal cases reach the browser's
 * current directory through the ArchiveMainViewModel's title field. Entry changes and
 * invalidateAll set bits in mDirtyFlags, which executeBindings takes and clears under the lock
 * before redrawing.
 */
package app.ui.binding;


import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.archive.ArchiveMainViewModel;
import app.archive.FileBrowserViewModel;

import com.dratenex.aterm.ATermIntentHandler;
import com.dratenex.nmm.TextEditorActivity;
import com.dratenex.plugin.ftp.FtpServerConfigActivity;
import com.dratenex.plugin.httpd.HttpServerConfigActivity;

import androidx.core.content.ContextCompat;


import app.dialogs.PropertiesDialog;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import app.ui.util2.FileDescriptors;

import in.mfile.R;

import java.util.concurrent.ConcurrentHashMap;

import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;

import storage.MenuEntry;

import app.files.AppUtils;

import sftp.SshConnection;

public final class ConnectionItemBinding extends ViewDataBinding implements ItemClickListener {
    public final ImageView icon;

    public final TextView title;

    /**
     * Must be set before a row of mediaType 4 or 5 is clicked, since onItemClick reads its title
     * field without a null check.
     */
    public ArchiveMainViewModel viewModel;

    /**
     * Built around this binding, so container clicks arrive at onItemClick; executeBindings
     * attaches it only on a full rebind.
     */
    public final ItemClickAdapter clickListener;

    public MenuEntry item;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4.
     */
    public long mDirtyFlags = -1L;

    public final RelativeLayout container;

    public ConnectionItemBinding(View root) {
        // Three bound views: index 0 is the container, 1 the icon and 2 the title.
        this(root, mapBindings(root, 3, null, null));
    }

    private ConnectionItemBinding(View root, Object[] bindings) {
        super(null, root, 1);
        this.icon = (ImageView) bindings[1];
        this.title = (TextView) bindings[2];
        this.mDirtyFlags = -1L;
        this.icon.setTag(null);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        this.clickListener = new ItemClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(View view, int position) {
        ArchiveMainViewModel viewModel = this.viewModel;
        MenuEntry item = this.item;
        // A row with no entry ignores clicks.
        if (item != null) {
            switch (item.mediaType) {
                // Types 1 and 2 open the two server settings screens; type 4 breaks out of the
                // switch to the terminal code below, and every other case returns from inside it.
                case 1: {
                    Intent intent = new Intent(view.getContext(), HttpServerConfigActivity.class);
                    view.getContext().startActivity(intent);
                    return;
                }
                case 2: {
                    Intent intent = new Intent(view.getContext(), FtpServerConfigActivity.class);
                    view.getContext().startActivity(intent);
                    return;
                }
                case 3: {
                    Bundle args = new Bundle();
                    PropertiesDialog fragment = new PropertiesDialog();
                    fragment.setArguments(args);
                    AppUtils.showFragment(AppUtils.findActivity(view), fragment, null);
                    return;
                }
                case 4:
                    break;
                case 5: {
                    Context context = view.getContext();
                    // The title field holds the current FileBrowserViewModel; when it is empty the
                    // click does nothing.
                    FileBrowserViewModel filesModel = (FileBrowserViewModel) viewModel.title.get();
                    if (filesModel != null) {
                        Intent intent = new Intent(context, TextEditorActivity.class);
                        intent.setAction("android.intent.action.VIEW");
                        FilePath filePath = filesModel.currentState().getCurrentDirOrDefault();
                        ConcurrentHashMap fileSystems = FileSystemRegistry.mounts;
                        // The path goes in both as the "file" extra and as the Uri from
                        // FileDescriptors.getUri; a null path gives a null extra.
                        intent.putExtra("file", filePath != null ? filePath.getPath() : null);
                        intent.setData(FileDescriptors.getUri(filePath, false));
                        context.startActivity(intent);
                    }
                    return;
                }
                default:
                    return;
            }
            // open a terminal in the current directory, over ssh for remote folders
            Context context = view.getContext();
            FileBrowserViewModel filesModel = (FileBrowserViewModel) viewModel.title.get();
            if (filesModel != null) {
                Intent intent = new Intent(context, ATermIntentHandler.class);
                FilePath filePath = filesModel.currentState().getCurrentDirOrDefault();
                // The mount that owns the path decides the mode: an SSH mount adds its host and
                // user so the terminal can connect remotely, and the connection's own path becomes
                // the working directory.
                Object fileSystem = FileSystemRegistry.findMount(filePath).fileSystem;
                String pwd;
                if (fileSystem instanceof SshConnection) {
                    SshConnection connection = (SshConnection) fileSystem;
                    pwd = connection.path;
                    intent.putExtra("aterm.action.extra.sshHost", connection.host);
                    intent.putExtra("aterm.action.extra.sshUser", connection.user);
                } else {
                    // A local path that is not a directory falls back to the current directory of
                    // the browser's currentNode.
                    pwd = filePath.isDirectory() ? filePath.getPath() : filesModel.currentNode.getCurrentDirOrDefault().getPath();
                }
                intent.setAction("aterm.action.changeDirectory");
                intent.putExtra("aterm.action.extra.pwd", pwd);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        MenuEntry menuEntry = this.item;
        // Bit 0x1 (entry changed) or 0x4 (full rebind) redraws the icon and title; bit 0x2 on its
        // own does not.
        long itemDirty = dirtyFlags & 0x5L;
        String itemTitle;
        int itemType;
        if (itemDirty != 0L && menuEntry != null) {
            itemTitle = menuEntry.label;
            // Types 1 and 2 share ic_phonelink_24, 4 gets ic_if_terminal_24dp and 5 gets
            // ic_note_text_24dp, while 3 and any unknown type get the folder icon; for example,
            // mediaType 2 shows ic_phonelink_24.
            switch (menuEntry.mediaType) {
                case 1:
                case 2:
                    itemType = R.drawable.ic_phonelink_24;
                    break;
                case 4:
                    itemType = R.drawable.ic_if_terminal_24dp;
                    break;
                case 5:
                    itemType = R.drawable.ic_note_text_24dp;
                    break;
                default:
                    itemType = R.drawable.ic_nav_menu_folder_white_24dp;
                    break;
            }
        } else {
            itemTitle = null;
            itemType = 0;
        }
        if (itemDirty != 0L) {
            ImageView icon = this.icon;
            Drawable drawable = ContextCompat.getDrawable(icon.getContext(), itemType);
            // -1 is 0xFFFFFFFF, opaque white, so every icon is drawn white whatever its source
            // color.
            drawable.setTint(-1);
            icon.setImageDrawable(drawable);
            TextViewBindingAdapter.setText(this.title, itemTitle);
        }
        // Only invalidateAll sets bit 0x4, so the click listener is attached on each full rebind
        // and not on entry changes.
        if ((dirtyFlags & 0x4L) != 0L)
            this.container.setOnClickListener(this.clickListener);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Only bit 0x4 is set, and executeBindings treats it as a full redraw covering the
            // icon, the title and the click listener.
            this.mDirtyFlags = 4L;
        }
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            default:
                return false;
            case 0:
                return onChangeItem((MenuEntry) object, fieldId);
        }
    }

    private boolean onChangeItem(MenuEntry item, int fieldId) {
        // Field id 0 means the whole entry changed: it sets bit 0x1, and returning true asks the
        // framework to rebind; other field ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
}
