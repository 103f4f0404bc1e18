/*
 * Exposes the rows of a MediaStore content URI as one flat directory whose children are the
 * URI-encoded absolute `DATA` paths. The constructor strips an optional `type` query parameter.
 * Listing the root calls `loadMediaEntries`, which chooses a selection for that type and replaces
 * `entries` with the result of `queryEntries`. `getSize`, `getLastModified`, `delete` and
 * `countChildren` read `entries`, which is assigned only by `loadMediaEntries`, so the root must
 * be listed first. Opening, `exists` and `getLocalFile` go straight to the decoded path on disk
 * rather than to the map.
 */
package app.archive2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dratenex.base.BaseApp;

import app.fileaccess.FileAccess;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;
import app.vfs.ProgressListener;

import fmtool.system.StructStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Flat listing of files found through a MediaStore content URI.
 */
public final class MediaStoreFileSystem implements FileAccess {
    /**
     * `queryEntries` reads these columns by index 0 to 3, so reordering them changes which value
     * lands in the id, path, date and size.
     */
    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE
    };

    public final Uri uri;
    public final Context context;
    /**
     * Taken from the `type` query parameter. It stays null when the URI has none, and null means
     * no filter.
     */
    public String mediaType;
    /**
     * Maps each decoded absolute path to its `CachedFileInfo`. The map is replaced as a whole on
     * each root listing.
     */
    public Map entries;

    public MediaStoreFileSystem(BaseApp context, Uri uri) {
        this.context = context;
        // An optional "type" query parameter selects a file category and is removed from the query URI
        String type = uri.getQueryParameter("type");
        if (type != null) {
            this.mediaType = type;
            uri = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .encodedAuthority(uri.getEncodedAuthority())
                    .appendEncodedPath(uri.getEncodedPath())
                    .build();
        }
        this.uri = uri;
    }

    public static void collectParentDirs(Context context, Uri uri, String sel, String[] selArgs) {
        // Queries only the `DATA` column with the same selection and collects the text before the
        // last '/' of each path. For example, "/sdcard/Download/a.zip" gives "/sdcard/Download",
        // while empty values and values without a slash are skipped.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, sel, selArgs, null);
        if (cursor == null) {
            return;
        }
        HashSet dirSet = new HashSet();
        try {
            while (cursor.moveToNext()) {
                String dirPart = cursor.getString(0);
                if (!TextUtils.isEmpty(dirPart)) {
                    int idx = dirPart.lastIndexOf('/');
                    if (idx != -1) {
                        dirSet.add(dirPart.substring(0, idx));
                    }
                }
            }
        } finally {
            // Closing in `finally` releases the cursor even if reading a row throws.
            IoUtils.closeQuietly(cursor);
        }
        dirSet.toArray(new String[dirSet.size()]);
    }

    public static HashMap queryEntries(Context context, Uri uri, String sel, String[] selArgs) {
        HashMap map = new HashMap();
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, sel, selArgs, null);
        // A null cursor from the resolver yields an empty map rather than null.
        if (cursor == null) {
            return map;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String filePath = cursor.getString(1);
                long dateModified = cursor.getLong(2);
                long size = cursor.getLong(3);
                // MediaStore stores `DATE_MODIFIED` in seconds, while `getLastModified` callers
                // expect milliseconds. For example, 1000 becomes 1000000.
                CachedFileInfo cache = new CachedFileInfo(id, dateModified * 1000, size);
                // Rows that share one `DATA` path overwrite each other, so the last row read wins.
                map.put(filePath, cache);
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return map;
    }

    public void loadMediaEntries() {
        String sel;
        String[] selArgs;
        Context context = this.context;
        Uri uri = this.uri;
        String mediaType = this.mediaType;
        if (mediaType != null) {
            // Each known type combines `?` placeholders with "or". An unknown type leaves
            // `entries` empty without running any query.
            switch (mediaType) {
                case "archives":
                    sel = "_display_name like ? " +
                            " or _display_name like ? " +
                            " or _display_name like ? " +
                            " or _display_name like ? " +
                            " or _display_name like ? " +
                            " or _display_name like ? " +
                            " or _display_name like ? ";
                    // The leading % makes each LIKE pattern match by file-name suffix, so "%.zip"
                    // matches "backup.zip".
                    selArgs = new String[]{
                            "%.zip",
                            "%.rar",
                            "%.7z",
                            "%.tar",
                            "%.bz2",
                            "%.xz",
                            "%.gz"};
                    break;
                case "apks":
                    sel = "_display_name like ? ";
                    selArgs = new String[]{"%.apk"};
                    break;
                case "documents":
                    sel = "mime_type= ? " +
                            " or mime_type = ? " +
                            " or mime_type = ? " +
                            " or mime_type = ? " +
                            " or mime_type = ? ";
                    selArgs = new String[]{
                            "text/plain",
                            "application/msword",
                            "application/pdf",
                            "application/vnd.ms-powerpoint",
                            "application/vnd.ms-excel"
                    };
                    break;
                default:
                    entries = Collections.emptyMap();
                    return;
            }
            collectParentDirs(context, uri, sel, selArgs);
            entries = queryEntries(context, uri, sel, selArgs);
            return;
        }
        // When no type is given, the whole URI is read with a null selection, meaning no
        // filtering.
        collectParentDirs(context, uri, null, null);
        entries = queryEntries(context, uri, null, null);
    }

    @Override
    public boolean chmod(FilePath root, FilePath path, int mode) {
        return false;
    }

    @Override
    public FilePath canonicalize(FilePath filePath) {
        return FileSystemRegistry.of(Uri.decode(filePath.name));
    }

    @Override
    public void close() {
    }

    @Override
    public Object getCookie(FilePath root, FilePath path) {
        return null;
    }

    @Override
    public boolean commit(FilePath root, FilePath path) {
        return false;
    }

    @Override
    public boolean delete(FilePath root, FilePath filePath) {
        // Looks up the row id from the cached map and deletes that MediaStore row by `_id`. The
        // map entry is removed only if the provider reports at least one deleted row, and the
        // method never deletes the file itself.
        String path = Uri.decode(filePath.getRelativePath(root));
        CachedFileInfo cache = (CachedFileInfo) entries.get(path);
        if (cache != null) {
            ContentResolver cr = context.getContentResolver();
            if (cr.delete(uri, "_id=?", new String[]{String.valueOf(cache.id)}) > 0) {
                entries.remove(path);
                return true;
            }
        }
        return false;
    }

    @Override
    public long getLastModified(FilePath root, FilePath filePath) {
        String path = Uri.decode(filePath.getRelativePath(root));
        CachedFileInfo cache = (CachedFileInfo) entries.get(path);
        // Returns the cached value converted to milliseconds, or 0 for a path that was not loaded.
        return cache != null ? cache.lastModified : 0;
    }

    @Override
    public long getSize(FilePath root, FilePath filePath) {
        String path = Uri.decode(filePath.getRelativePath(root));
        CachedFileInfo cache = (CachedFileInfo) entries.get(path);
        return cache != null ? cache.size : 0;
    }

    @Override
    public boolean isSpecial(FilePath root, FilePath path) {
        return true;
    }

    @Override
    public boolean createNewFile(FilePath root, FilePath path) {
        return false;
    }

    @Override
    public boolean mkdirs(FilePath root, FilePath path) {
        return false;
    }

    @Override
    public File getLocalFile(FilePath root, FilePath filePath, ProgressListener progress) throws FileNotFoundException {
        // Checks the real file on disk, so a file deleted since the last listing throws even
        // though it is still in `entries`.
        String path = Uri.decode(filePath.getRelativePath(root));
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        return file;
    }

    @Override
    public boolean isFile(FilePath root, FilePath path) {
        // The listing is flat, so every path below the root counts as a file.
        return !root.isRootOf(path);
    }

    @Override
    public List listDirectory(FilePath root, FilePath path) {
        try {
            if (root.isRootOf(path)) {
                // Each root listing reloads from the provider. A non-root path, or any exception
                // thrown during loading, gives an empty list.
                loadMediaEntries();
                Set<String> set = entries.keySet();
                ArrayList l = new ArrayList(set.size());
                for (String name : set) {
                    // Encoding keeps a full path containing '/' as one child name. The other
                    // methods decode it again with `Uri.decode`.
                    l.add(Uri.encode(name));
                }
                return l;
            }
        } catch (Exception e) {
        }
        return Collections.emptyList();
    }

    @Override
    public OutputStream openOutputStream(FilePath root, FilePath filePath) throws FileNotFoundException {
        // Writes directly to the decoded file path and does not update the MediaStore row or the
        // `entries` map.
        String path = Uri.decode(filePath.getRelativePath(root));
        return new FileOutputStream(path);
    }

    @Override
    public ParcelFileDescriptor openDescriptor(FilePath root, FilePath filePath, String mode) throws FileNotFoundException {
        String path = Uri.decode(filePath.getRelativePath(root));
        File file = new File(path);
        int fileMode = ParcelFileDescriptor.parseMode(mode);
        return ParcelFileDescriptor.open(file, fileMode);
    }

    @Override
    public InputStream openInputStream(FilePath root, FilePath filePath) throws FileNotFoundException {
        String path = Uri.decode(filePath.getRelativePath(root));
        return new FileInputStream(path);
    }

    @Override
    public StructStat stat(FilePath root, FilePath path) {
        return null;
    }

    @Override
    public InputStream openRead(FilePath root, FilePath path) throws FileNotFoundException {
        // Behaves exactly like `openInputStream`.
        return openInputStream(root, path);
    }

    @Override
    public boolean setLastModified(FilePath root, FilePath path, long time) {
        return false;
    }

    @Override
    public int countChildren(FilePath root, FilePath path, boolean showHidden) {
        if (root.isRootOf(path)) {
            // Reports the size of the map from the last root listing without querying again.
            return entries.size();
        }
        return 0;
    }

    @Override
    public boolean chown(FilePath path, int uid, int gid) {
        return false;
    }

    @Override
    public boolean exists(FilePath root, FilePath filePath) {
        String path = Uri.decode(filePath.getRelativePath(root));
        // Checks the disk only, so a file that exists but was not returned by the query still
        // counts as existing.
        return new File(path).exists();
    }

    @Override
    public boolean move(FilePath root, FilePath source, FilePath destination) {
        return false;
    }

    @Override
    public boolean createFile(FilePath root, FilePath path) {
        return false;
    }

    @Override
    public boolean isDirectory(FilePath root, FilePath path) {
        return root.isRootOf(path);
    }
}
