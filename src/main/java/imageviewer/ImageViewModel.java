/*
 * Holds the image viewer's state across configuration changes: the image list, deleteEvent with
 * the page to show after changes, currentEvent with the position text and selectedImage. A
 * NativeRefHandle callback observes deleteEvent from construction. When the model is cleared, each
 * listed file that MountManager reports as mounted is unmounted.
 */
package imageviewer;

import androidx.lifecycle.ViewModel;

import app.archive.NativeRefHandle;

import app.vfs.FilePath;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableArrayList;

import java.io.IOException;

import app.mount.MountManager;

public class ImageViewModel extends ViewModel {
    public final ObservableArrayList images =
            new ObservableArrayList();
    // index to show after the image list changes
    public final ObservableField deleteEvent = new
            ObservableField(new IndexEvent(-1,
            true));
    public final ObservableField currentEvent = new ObservableField();
    public final ObservableField selectedImage = new ObservableField();

    public ImageViewModel() {
        deleteEvent.addOnPropertyChangedCallback(new NativeRefHandle(this, 5));
    }

    @Override
    public final void onCleared() {
        for (ImageFileInfo imageInfo : (Iterable<ImageFileInfo>) images) {
            MountManager mountManager =
                    MountManager.getInstance();
            FilePath path = imageInfo.file;
            // Only files present in mountedNodes are unmounted; an IOException from one file does
            // not stop the loop.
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
