package imageviewer;

import app.files.Pair2;
import app.files.EventBus;

import app.vfs.FilePath;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableArrayList;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Applies one change to an ImageViewModel's image list: kind 0 replaces the whole list with one
 * image and asks for page 0 with animation. Any other kind removes the image, posts the page to
 * show without animation and, when an image is selected, announces the deleted file on EventBus.
 * The list is changed directly, so its change callbacks fire on whatever thread runs this task.
 */
public final class ListUpdateTask implements Runnable {
    public final int kind;
    public final ImageViewModel viewModel;
    public final ImageFileInfo imageInfo;

    public ListUpdateTask(ImageViewModel viewModel,
                          ImageFileInfo imageInfo, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.imageInfo = imageInfo;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ImageViewModel imageViewModel = viewModel;
                ObservableArrayList rawImagesLiveDate =
                        imageViewModel.images;
                rawImagesLiveDate.clear();
                ImageFileInfo imageInfo = this.imageInfo;
                rawImagesLiveDate.add(imageInfo);
                ObservableField deleteEventLiveData =
                        imageViewModel.deleteEvent;
                IndexEvent index = new IndexEvent(0, true);
                deleteEventLiveData.set(index);
                break;
            }
            default: {
                ImageViewModel imageViewModel = viewModel;
                ObservableArrayList raw = imageViewModel.images;
                ObservableField deleteEvent = imageViewModel.deleteEvent;
                ImageFileInfo imageInfo = this.imageInfo;
                //remove obj
                int index = raw.indexOf(imageInfo);
                if (index != -1) {
                    raw.remove(index);
                }

                ImageFileInfo selected =
                        (ImageFileInfo) imageViewModel.selectedImage.get();
                // With no image selected, no index event and no deletion broadcast are posted.
                if (selected != null) { // there is a selected image to view
                    if (imageInfo.file.sameAs(selected.file)) {
                        // the image in view was deleted:
                        // show the one now at its position, or the last one
                        int newIndex = Math.min(index, raw.size() - 1);
                        IndexEvent event = new IndexEvent(newIndex,
                                false);
                        deleteEvent.set(event);
                    } else {
                        // stay in place
                        IndexEvent event = new IndexEvent(raw.indexOf(selected),
                                false);
                        deleteEvent.set(event);
                    }

                    // announce the deleted file
                    FilePath[] imageInfos = {imageInfo.file};
                    ArrayList<FilePath> paths = new ArrayList<>();
                    Collections.addAll(paths, imageInfos);
                    EventBus eventBus =
                            EventBus.INSTANCE;
                    // The paths and the action string travel together as one Pair2 on the bus.
                    Pair2 pathEvent = new Pair2(paths, "image.files.action.deleted");
                    eventBus.events.postValue(pathEvent);
                }
            }
        }
    }
}
