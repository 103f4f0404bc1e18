/*
 * Builds a file list whose rows, view mode and ordering depend on a kind fixed at construction.
 * Kind 0 builds InstalledAppEntry rows, always uses the installed-apps view, and orders rows with
 * comparatorFor both when loading and when re-sorting. Any other kind builds ResolvedFileEntry
 * rows, keeps the parent's loading and sorting, and turns a non-detailed view mode into
 * DETAILS_PATH. Loading for kind 0 lists currentDir, turns the paths into rows through the
 * inherited buildEntries (which calls back into createEntry), and only then sorts the rows.
 */
package app.filelist;

import app.archive.FileBrowserViewModel;
import app.archive.ViewMode;

import app.files.SortOrders;
import app.prefs.Prefs;
import file.order.SortComparator;
import app.vfs.FilePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CategoryFileList extends FileListModel {
    /**
     * Chooses the branch taken by every overridden method: 0 selects installed-app behaviour, any
     * other value the default branch.
     */
    public final int kind;

    public CategoryFileList(FileBrowserViewModel fileBrowserViewModel, FilePath filePath, FilePath filePath2, int i) {
        super(fileBrowserViewModel, filePath, filePath2);
        this.kind = i;
    }

    @Override
    public final FileEntry createEntry(FilePath filePath) {
        switch (this.kind) {
            case 0:
                return new InstalledAppEntry(filePath, this.browser);
            default:
                return new ResolvedFileEntry(filePath, this.browser);
        }
    }

    @Override
    public final ViewMode getViewMode() {
        switch (this.kind) {
            case 0:
                return ViewMode.INSTALLED_APPS;
            default:
                ViewMode viewMode = super.getViewMode();
                // A detailed mode is kept as it is; every other mode becomes DETAILS_PATH, so the
                // default kind never shows a non-detailed layout.
                return !viewMode.isDetailed ? ViewMode.DETAILS_PATH : viewMode;
        }
    }

    @Override
    public void sortEntries(FilePath filePath, ArrayList arrayList) {
        switch (this.kind) {
            case 0:
                // Uses the sort preference of currentDir, not of the filePath argument that the
                // parent's version reads.
                Collections.sort(arrayList, comparatorFor(this.currentDir));
                return;
            default:
                super.sortEntries(filePath, arrayList);
                return;
        }
    }

    @Override
    public List loadEntries(Map map) {
        switch (this.kind) {
            case 0:
                ArrayList buildEntries = buildEntries(this.currentDir.listFiles(), map);
                // Sorting runs after buildEntries because, for sort modes 1 and 2, the
                // ModeComparator casts each item to FileEntry and compares titles that exist only
                // on built rows.
                Collections.sort(buildEntries, comparatorFor(this.currentDir));
                return buildEntries;
            default:
                return super.loadEntries(map);
        }
    }

    /**
     * Sort modes 2 and 1 map to native ModeComparator variants 0 and 1. Every other mode wraps the
     * saved SortComparator.
     */
    public static Comparator comparatorFor(FilePath filePath) {
        // The sort mode is read per directory, so each folder can keep its own order.
        int sortMode = Prefs.getSortMode(filePath);
        if (sortMode == 2) {
            return new ModeComparator(0);
        }
        if (sortMode == 1) {
            return new ModeComparator(1);
        }
        SortComparator order = SortOrders.getOrder(sortMode);
        return new KeyedComparator(order, 0);
    }

    @Override
    public final int getEntryType() {
        switch (this.kind) {
            case 0:
                return 2;
            default:
                return 3;
        }
    }
}
