package imageviewer;

import androidx.lifecycle.ViewModel;

import app.archive.NativeRefHandle;

import app.vfs.FilePath;

import databinding.ArchiveHolder;
import databinding.ItemList;

import java.io.IOException;

import app.mount.MountManager;

/**
 * Holds the image list and the index events that drive the pager.
 */
public class ImageViewModel extends ViewModel {
    public final ItemList images =
            new ItemList();
    // index to show after the image list changes
    public final ArchiveHolder deleteEvent = new
            ArchiveHolder(new IndexEvent(-1,
            true));
    public final ArchiveHolder currentEvent = new ArchiveHolder();
    public final ArchiveHolder selectedImage = new ArchiveHolder();

    public ImageViewModel() {
        deleteEvent.addCallback(new NativeRefHandle(this, 5));
    }

    @Override
    public final void onCleared() {
        for (ImageFileInfo imageInfo : (Iterable<ImageFileInfo>) images) {
            MountManager mountManager =
                    MountManager.getInstance();
            FilePath path = imageInfo.file;
            if (mountManager.mountedNodes.containsKey(path)) {
                try {
                    MountManager mountManager2 =
                            MountManager.getInstance();
                    mountManager2.unmount(imageInfo.file);
                } catch (IOException ignored) {
                    // go on with the remaining files
                }
            }
        }
    }

}
