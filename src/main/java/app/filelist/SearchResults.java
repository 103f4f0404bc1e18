/*
 * Presents a fixed list of search hits as a file list, building one list entry per SearchEntry.
 * The mode picks the variant: mode 1 shows entries with their path, and mode 2 shows installed-app
 * entries and keeps a path-to-hit map so that loadEntries can copy each hit's title and summary
 * onto the built entry. loadEntries first prunes hits whose files are gone, then sorts the
 * remaining paths by the current folder's sort preference before building entries.
 */
package app.filelist;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.archive.FileBrowserViewModel;
import app.archive.ViewMode;
import app.files.SortOrders;
import app.operation.SearchEntry;

import app.vfs.FilePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.prefs.Prefs;

public final class SearchResults extends FileListModel {
    public final List results;
    public final int mode;
    /**
     * Filled only in mode 2, at construction, and keyed by FilePath so that loadEntries can find
     * the hit behind each built entry.
     */
    public final ArrayMap byPath = new ArrayMap();

    public SearchResults(FileBrowserViewModel browser, FilePath root, ArrayList results, int mode) {
        super(browser, root, root);
        this.results = results;
        this.mode = mode;
        // Other modes leave the map empty, so the override loop in loadEntries finds nothing for
        // them.
        if (mode == 2) {
            for (SearchEntry searchEntry : (ArrayList<SearchEntry>) results) {
                byPath.put(searchEntry.path, searchEntry);
            }
        }
    }

    @Override
    public ViewMode getViewMode() {
        if (mode == 1) {
            return ViewMode.DETAILS_PATH;
        }
        return super.getViewMode();
    }

    @Override
    public int getEntryType() {
        return mode;
    }

    @Override
    public List loadEntries(Map state) {
        if (results == null) {
            return Collections.emptyList();
        }
        final ArrayList paths;
        // Locks this instance because pruning removes items from the results list in place; the
        // paths snapshot is taken under the same lock, so sorting and building work on a stable
        // copy.
        synchronized (this) {
            List results = this.results;
            // drop results whose file no longer exists
            Iterator iter = results.iterator();
            while (iter.hasNext()) {
                SearchEntry entry = (SearchEntry) iter.next();
                if (!entry.path.exists()) {
                    iter.remove();
                }
            }
            paths = new ArrayList(results.size());
            for (SearchEntry entry : (List<SearchEntry>) results) {
                paths.add(entry.path);
            }
        }
        try {
            Collections.sort(paths, SortOrders.getOrder(Prefs.getSortMode(currentDir)));
        } catch (IllegalArgumentException e) {
            new RuntimeException("search sort type "
                    + Prefs.getSortMode(currentDir) + "  " + paths, e);
        }
        ArrayList entries = buildEntries(paths, state);
        for (int i = 0; i < entries.size(); i++) {
            FileEntry entry = (FileEntry) entries.get(i);
            // Only installed-app entries, which are created in mode 2, get overrides: a non-empty
            // title replaces appLabel and a non-empty summary replaces packageName, so empty
            // search fields keep the values the entry built itself.
            if (entry instanceof InstalledAppEntry) {
                var realEntry = (SearchEntry) byPath.get(entry.file);
                if (realEntry != null) {
                    var appEntry = (InstalledAppEntry) entry;
                    if (!TextUtils.isEmpty(realEntry.title)) {
                        appEntry.appLabel = realEntry.title;
                    }
                    if (!TextUtils.isEmpty(realEntry.summary)) {
                        appEntry.packageName = realEntry.summary;
                    }
                }
            }
        }
        return entries;
    }

    @Override
    public FileEntry createEntry(FilePath file) {
        // Mode 2 builds InstalledAppEntry objects, which loadEntries later patches; every other
        // mode gets a ResolvedLinkEntry.
        if (mode == 2) {
            return new InstalledAppEntry(file, browser);
        }
        return new ResolvedLinkEntry(file, browser);
    }
}
