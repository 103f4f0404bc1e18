/*
 * Handles two clicks from the bookmark editor, chosen by the mode given at construction. Mode 0
 * opens a popup, anchored to the clicked view, that lists the RecentItem entries of the owner's
 * model.progress. Any other mode validates the editor's fields, writes them into the bookmark's
 * provider record, passes that record to model.helper.query and dismisses the dialog. All state
 * lives in the owning EditBookmarkDialog, whose editModel fields are filled in its onAttach.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.archive.ArchiveInputViewModel;
import app.archive.ArchiveMainViewModel;
import app.db.statements.ListPopupHolder;
import app.torrenix.MultiTypeAdapter;
import storage.ProviderItem;
import storage.RecentItem;
import storage.StorageItem;
import app.ui.ActionHandler;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import com.dratenex.base.BaseApp;

import in.mfile.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class BookmarkClickListener implements View.OnClickListener {
    public final int mode;
    public final EditBookmarkDialog owner;
    public BookmarkClickListener(EditBookmarkDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                EditBookmarkDialog g = owner;
                Context context = g.requireContext();
                g.popup = new ListPopupHolder(context);
                // Only RecentItem entries are offered; if there are none, no popup is shown at
                // all.
                ArrayList recentDevices = new ArrayList();
                Iterator it = ((Iterable) g.model.progress).iterator();
                while (it.hasNext()) {
                    StorageItem item = (StorageItem) it.next();
                    if (item instanceof RecentItem) {
                        recentDevices.add(item);
                    }
                }
                if (!recentDevices.isEmpty()) {
                    MultiTypeAdapter adapter = new MultiTypeAdapter(recentDevices, new ActionHandler(24, g));
                    g.popup.setAdapter2(adapter);
                    // Scrolls to the currently selected item. indexOf gives -1 when passwordInput
                    // holds nothing or holds an item not in the list, and then no scroll happens.
                    int position = recentDevices.indexOf(g.editModel.passwordInput.get());
                    androidx.recyclerview.widget.RecyclerView.LayoutManager manager = ((RecyclerView) g.popup.owner).getLayoutManager();
                    if (!(manager == null || position == -1)) {
                        manager.scrollToPosition(position);
                    }
                    g.popup.showAnchoredTo(v);
                }
                return;
            }
            default: {
                EditBookmarkDialog g = owner;
                CharSequence name = (CharSequence) g.editModel.nameInput.get();
                // An empty name blocks saving: the name field takes focus and shakes, and the
                // dialog stays open.
                if (TextUtils.isEmpty(name)) {
                    Animation animation = AnimationUtils.loadAnimation(g.binding.root.getContext(), R.anim.shake);
                    g.binding.nameInput.requestFocus();
                    g.binding.nameInput.startAnimation(animation);
                    return;
                }
                ArchiveInputViewModel editModel = g.editModel;
                StorageItem device = (StorageItem) editModel.passwordInput.get();
                boolean formatOption = editModel.formatOption.get();
                // When formatOption is off, the selected item is ignored. When it is on but
                // passwordInput is empty, a toast is shown and nothing is saved.
                boolean deviceInUse = formatOption;
                if (!deviceInUse) {
                    device = null;
                }
                if (!(!formatOption || device != null)) {
                    BaseApp.showToastRes(R.string.edit_bookmark_device_not_found);
                    return;
                }
                ProviderItem bookmark = g.bookmark;
                String path = name.toString();
                // The name is stored in provider.path and the location in provider.checksum. Each
                // write is followed by notifyPropertyChanged so that bound views update.
                bookmark.provider.path = path;
                bookmark.notifyPropertyChanged(170);
                CharSequence pathName = (CharSequence) g.editModel.pathInput.get();
                if (device != null) {

                    FilePath devicePath = device.getPath();
                    // With a device selected, the path text is resolved against the device's path;
                    // an empty field keeps the device path itself.
                    FilePath bookmarkPath = !TextUtils.isEmpty(pathName) ?
                            devicePath.resolve(pathName.toString()) : devicePath;

                    ProviderItem operation = g.bookmark;
                    operation.provider.checksum = bookmarkPath.toPathString();
                    operation.notifyPropertyChanged(25);
                } else if (!TextUtils.isEmpty(pathName)) {
                    ProviderItem operation2 = g.bookmark;
                    String s = pathName.toString();
                    ProviderItem bookmark2 = operation2;

                    FilePath of = FileSystemRegistry.parse(s);
                    bookmark2.provider.checksum = of.toPathString();
                    bookmark2.notifyPropertyChanged(25);
                }




                ArchiveMainViewModel model = g.model;
                ArchiveMainViewModel bookmark3 = model;
                ProviderItem item = g.bookmark;
                // The edited provider record goes to model.helper.query before the dialog closes.
                bookmark3.helper.query(item.provider);
                g.dismiss();
                }
            }
        }
}
