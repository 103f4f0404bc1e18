/*
 * Runs one of three jobs chosen by taskKind. Kind 0 reports a failed directory load: it empties
 * the list model, submits an empty result and shows the error. Kind 1 restores editor documents
 * from a saved state file through MultiRoleHolder. Any other kind, built by the four-argument
 * constructor as kind 2, scans a folder for image files on a background thread, sorts them by the
 * folder's sort mode and hands them to FileTask kind 7 on the main executor.
 */
package app.archive;

import com.dratenex.base.BaseApp;

import androidx.lifecycle.MutableLiveData;

import app.editor.ui.EditorViewModel;
import app.editor.ui.TextEntry;
import app.filelist.FileListModel;
import app.filelist.KeyedComparator;
import app.files.AppExecutors;
import app.files.AppUtils;
import app.files.MimeTypes;
import app.files.SortOrders;
import app.vfs.FilePath;
import imageviewer.ImageFileInfo;
import imageviewer.ImageViewModel;
import app.io.DataFileReader;
import app.notify.Messages;
import file.order.SortComparator;
import app.prefs.Prefs;
import aterm.terminal.MultiRoleHolder;
import commons.text.ScintillaView;

import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runnable that performs one of several file list, editor and image tasks, selected by its kind.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int taskKind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public MultiTaskRunnable(ImageViewModel viewModel, FilePath folder, FilePath current, AppExecutors executors) {
        taskKind = 2;
        this.first = viewModel;
        this.second = folder;
        this.third = current;
        this.fourth = executors;
    }

    /**
     * The parameter order is first, third, second, fourth: the second argument is stored in third
     * and the third in second.
     */
    public MultiTaskRunnable(Object first, Object third, Object second, Object fourth, int taskKind) {
        this.taskKind = taskKind;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }


    @Override
    public final void run() {
        switch (taskKind) {
            case 0:
                FileBrowserViewModel browserViewModel = (FileBrowserViewModel)this.first;
                FilePath directory = (FilePath)this.second;
                FileListModel listModel = (FileListModel)this.third;
                Throwable error = (Exception)this.fourth;
                // The counters and the empty flag are reset and an empty list is submitted before
                // the dialog, so the browser shows an empty folder behind the error.
                listModel.fileCount = 0;
                listModel.dirCount = 0;
                listModel.empty = true;
                browserViewModel.submitResults(directory, Collections.EMPTY_LIST);
                String message = error.getMessage();
                AppUtils.showErrorDialog(BaseApp.currentActivity, message);
                break;
            case 1:
                EditorViewModel editorViewModel = (EditorViewModel)this.first;
                File stateFile = (File)this.third;
                ScintillaView textView = (ScintillaView)this.second;
                MutableLiveData result = (MutableLiveData)this.fourth;
                FilePath initialPath = EditorViewModel.tempDir;

                MultiRoleHolder holder = new MultiRoleHolder(editorViewModel, textView, result);
                // A missing state file still calls detachObserver, so the holder is released
                // whether or not anything is read.
                if (!stateFile.exists()) {
                    holder.detachObserver();
                } else {
                    try {
                        DataFileReader reader = new DataFileReader(stateFile);
                        DataInputStream input = reader.data;

                        try {
                            int entryCount = input.readInt();
                            TextEntry[] entries = null;
                            // Only counts from 1 to 1023 are read. For example, a count of 0
                            // leaves entries null, the selected index is still read, and no
                            // documents are loaded.
                            if (entryCount > 0 && entryCount < 1024) {
                                entries = new TextEntry[entryCount];
                                for (int index = 0; index < entryCount; index++) {
                                    entries[index] = new TextEntry(reader);
                                }
                            }

                            int selected = input.readInt();
                            if (entries != null && entries.length != 0) {
                                holder.loadDocuments(entries, selected);
                            }
                        } catch (Throwable e) {
                            // Closes the reader before rethrowing and attaches any close failure
                            // as suppressed; an Exception rethrown here is then absorbed by the
                            // outer catch.
                            try {
                                reader.close();
                            } catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }

                            throw e;
                        }

                        reader.close();
                    } catch (Exception e) {
                    } finally {
                        // Runs after success and after a caught failure alike, so the holder never
                        // stays attached.
                        holder.detachObserver();
                    }
                }
                break;
            default:
                ImageViewModel imageViewModel = (ImageViewModel)this.first;
                FilePath folder = (FilePath)this.second;
                FilePath current = (FilePath)this.third;
                AppExecutors executors = (AppExecutors)this.fourth;
                ArrayList images = new ArrayList();
                List children = folder.listFiles();
                int childCount = children.size();
                boolean found = false;

                for (int position = 0; position < childCount; ++position) {
                    FilePath child = (FilePath)children.get(position);
                    if (child.isFile()) {
                        String childName = child.name;
                        // Only regular files whose names match imageExtensions are collected.
                        if (MimeTypes.imageExtensions.matcher(childName).matches()) {
                            images.add(new ImageFileInfo(child));
                            if (!found && child.isSameFile(current)) {
                                found = true;
                            }
                        }
                    }
                }

                // The current file is appended when the listing does not contain it, so FileTask
                // kind 7 can always find its index after sorting.
                if (!found) {
                    images.add(new ImageFileInfo(current));
                }

                // Sorting uses the folder's saved sort mode, and current is sorted along with the
                // rest.
                int sortType = Prefs.getSortMode(folder);

                try {
                    SortComparator order = SortOrders.getOrder(sortType);
                    Collections.sort(images, new KeyedComparator(order, 2));
                } catch (Exception e) {
                    new IllegalStateException(Messages.join(sortType, "sortType "), e);
                }

                // The sorted list is handed to the main executor, where FileTask kind 7 refills
                // the view model's list.
                executors.mainExecutor.execute(new FileTask(imageViewModel, images, current));
                return;
        }
    }
}
