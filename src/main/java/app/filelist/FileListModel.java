/*
 * Holds the state of one directory listing: its root, the directory shown, and counts for the rows
 * last built. loadEntries lists currentDir, sorts the paths by that directory's saved sort mode,
 * and turns them into rows through buildEntries. buildEntries calls the overridable createEntry
 * for each path and re-links rows that were selected before. Subclasses replace createEntry,
 * getViewMode, sortEntries, loadEntries and getEntryType to change row type and ordering.
 * computeFolderSizes fills in child counts later and rereads currentDir before each row.
 */
package app.filelist;

import app.archive.FileBrowserViewModel;
import app.archive.ViewMode;

import app.files.SortOrders;
import app.prefs.Prefs;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileListModel {
    public final FileBrowserViewModel browser;
    /**
     * May be null, like root; the OrDefault getters then fall back to the registry's default path.
     */
    public volatile FilePath currentDir;
    public final FilePath root;
    /**
     * Rewritten by each buildEntries call, and counts only rows kept after hidden-file filtering.
     */
    public int dirCount;

    public int fileCount;
    public volatile boolean empty;

    public FileListModel(FileBrowserViewModel fileBrowserViewModel, FilePath filePath, FilePath filePath2) {
        this.browser = fileBrowserViewModel;
        this.root = filePath;
        this.currentDir = filePath2;
    }

    public final FilePath getCurrentDirOrDefault() {
        return this.currentDir == null ? FileSystemRegistry.defaultPath : this.currentDir;
    }

    public final FilePath getRootOrDefault() {
        return this.root == null ? FileSystemRegistry.defaultPath : this.root;
    }

    /**
     * Sets childCount on each directory row by asking that row's file system to count its
     * children, using the show-hidden preference. It then notifies bindings so the detail text can
     * show "(n)". File rows are skipped.
     */
    public final void computeFolderSizes(FilePath filePath, List list) {
        boolean showHidden = Prefs.isShowHidden();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            FileEntry fileEntry = (FileEntry) it.next();
            // Stop once the user has left the directory being measured.
            if (filePath.isSame(getCurrentDirOrDefault())) {
                if (fileEntry.directory) {
                    FilePath file = fileEntry.file;
                    DataSource source = FileSystemRegistry.getSource(file);
                    fileEntry.childCount = source.fileSystem.countChildren(source.handle, file, showHidden);
                    fileEntry.notifyPropertyChanged(25);
                }
            } else {
                return;
            }
        }
    }

    public ViewMode getViewMode() {
        return ViewMode.fromValue(Prefs.getViewMode(this.currentDir));
    }

    public List loadEntries(Map map) {
        List k = this.currentDir.listFiles();
        try {
            // A comparator failure during sorting is swallowed, so the listing is still built and
            // returned.
            Collections.sort(k, SortOrders.getOrder(Prefs.getSortMode(this.currentDir)));
        } catch (IllegalArgumentException unused) {
        }
        return buildEntries(k, map);
    }

    public FileEntry createEntry(FilePath filePath) {
        return new FileEntry(filePath, this.browser);
    }

    public int getEntryType() {
        return 0;
    }

    public void sortEntries(FilePath filePath, ArrayList arrayList) {
        try {
            // Rows are compared by their files through KeyedComparator kind 1, using the sort mode
            // saved for filePath.
            Collections.sort(arrayList, new KeyedComparator(SortOrders.getOrder(Prefs.getSortMode(filePath)), 1));
        } catch (IllegalArgumentException unused) {
        }
    }

    /**
     * The map's keys are paths that were selected before the reload. A path found there gets its
     * new row stored as the value and is marked selected, so the selection survives a reload.
     * Example: with hidden files off, ".git", "src" (a directory) and "a.txt" give 2 rows,
     * dirCount 1 and fileCount 1. empty becomes true only when no row is kept.
     */
    public final ArrayList buildEntries(List list, Map map) {
        int size = list.size();
        ArrayList arrayList = new ArrayList(size);
        boolean h = Prefs.isShowHidden();
        boolean isEmpty = false;
        int i2 = 0;
        int i3 = 0;
        for (int i4 = 0; i4 < size; i4++) {
            FilePath filePath = (FilePath) list.get(i4);
            // Dot files are skipped unless hidden files are shown.
            if (!h) {
                String name = filePath.name;
                // Only names longer than one character are filtered, so a name of exactly "." is
                // kept.
                if (name != null && name.length() > 1 && name.charAt(0) == '.') {
                    continue;
                }
            }
            FileEntry createEntry = createEntry(filePath);
            if (map.containsKey(filePath)) {
                map.put(filePath, createEntry);
                createEntry.setSelected(true);
            }
            arrayList.add(createEntry);
            if (createEntry.directory) {
                i2++;
            } else {
                i3++;
            }
        }
        this.dirCount = i2;
        this.fileCount = i3;
        if (i2 == 0 && i3 == 0) {
            isEmpty = true;
        }
        this.empty = isEmpty;
        return arrayList;
    }
}
