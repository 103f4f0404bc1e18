/*
 * Serves files of the app's virtual file system to other apps through a content Uri, whose path
 * FileSystemRegistry.fromPath turns into a FilePath. delete, getType and query work on that
 * FilePath directly. openFile hands the work to a pooled OpenFileCallable and waits for it.
 * attachInfo refuses a manifest entry that exports the provider or lacks Uri grants, onCreate
 * publishes the instance in a static field, and insert and update always throw.
 */
package com.dratenex.files.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;

import com.dratenex.files.operations.OperationThreadFactory;

import app.files.MimeTypes;

import java.io.FileNotFoundException;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import files.provider.OpenFileCallable;

public class VirtualFileProvider extends ContentProvider {
    /**
     * Set in onCreate, so it stays null until the system has created the provider.
     */
    public static VirtualFileProvider instance;
    /**
     * Runs each openFile request; the cached pool makes threads from OperationThreadFactory when
     * all are busy and reuses idle ones.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(new OperationThreadFactory(3));
    public StorageManager storageManager;
    public final WeakHashMap weakCache = new WeakHashMap();

    /**
     * Turns an openFile mode string into ParcelFileDescriptor flags; "w" and "wt" both truncate,
     * and only the five strings listed are accepted. Anything else, for example "rwa" or an empty
     * string, throws IllegalArgumentException, and so does null, since every equals check is false
     * for it.
     */
    public static int parseModeFlags(@NonNull String mode) {
        int modeFlags;
        if ("r".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            modeFlags = (ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE);
        } else if ("wa".equals(mode)) {
            modeFlags = (ParcelFileDescriptor.MODE_WRITE_ONLY
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_APPEND);
        } else if ("rw".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            modeFlags = ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
        return modeFlags;
    }

    /**
     * The columns query returns when the caller passes no projection.
     */
    public static final String[] DEFAULT_PROJECTION = new String[]{
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_SIZE
    };

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);

        // The checks run when the provider is attached, so a manifest entry that exports it or
        // leaves out grantUriPermissions fails right at startup with SecurityException.
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // The selection arguments are ignored; the count is 1 when FilePath.delete reports success
        // and 0 otherwise.
        return FileSystemRegistry.fromPath(uri.getPath()).delete() ? 1 : 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String name = FileSystemRegistry.fromPath(uri.getPath()).name;
        // Only the text after the last dot counts: "Photo.Tar.GZ" gives "GZ", lowered to "gz"
        // before the lookups.
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex >= 0) {
            String extension = name.substring(dotIndex + 1);
            String mimeType;
            if (!extension.isEmpty()) {
                String lowerExtension = extension.toLowerCase();
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension);
                if (mimeType == null) {
                    // fall back to the app's own extension table
                    mimeType = (String) MimeTypes.mimeTypeMap.get(lowerExtension);
                }
            } else {
                // A name ending in a dot, such as "notes.", has an empty extension and gets the
                // generic type below.
                mimeType = null;
            }
            if (mimeType != null) {
                return mimeType;
            }
        }
        return "application/octet-stream";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public boolean onCreate() {
        VirtualFileProvider.instance = this;
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, String mode) throws FileNotFoundException {
        Future<ParcelFileDescriptor> future;
        // The open runs on the pool and the caller waits at most one second; a timeout, an
        // interruption or any exception from the callable all end in the catch.
        OpenFileCallable callable = new OpenFileCallable(this, uri, mode);
        future = executor.submit(callable);

        try {
            return future.get(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            FilePath path = FileSystemRegistry.fromPath(uri.getPath());
            // Every failure is reported as FileNotFoundException carrying the resolved path, so
            // the cause itself is not passed on.
            throw new FileNotFoundException(path.getPath());
        }
    }


    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        final FilePath path = FileSystemRegistry.fromPath(uri.getPath());
        if (projection == null) {
            projection = DEFAULT_PROJECTION;
        }

        // Both arrays are sized for every requested column, while projectionIdx counts only the
        // ones filled; unknown columns are skipped.
        final String[] resultProjection = new String[projection.length];
        final Object[] resultRow = new Object[projection.length];
        int projectionIdx = 0;
        for (String column : projection) {
            if (DocumentsContract.Document.COLUMN_DISPLAY_NAME.equals(column)) {
                resultProjection[projectionIdx] = DocumentsContract.Document.COLUMN_DISPLAY_NAME;
                // A link of the apps and media views is named after its target, not its encoded path.
                resultRow[projectionIdx++] = path.isSymbolicLink() ? path.getTarget().name : path.name;
            } else if (DocumentsContract.Document.COLUMN_SIZE.equals(column)) {
                resultProjection[projectionIdx] = DocumentsContract.Document.COLUMN_SIZE;
                resultRow[projectionIdx++] = path.size();
            } else if (MediaStore.MediaColumns.DATA.endsWith(column)) {
                // For a path that is not local, the data column is left out of the cursor
                // entirely.
                if (path.isLocal()) {
                    resultProjection[projectionIdx] = MediaStore.MediaColumns.DATA;
                    resultRow[projectionIdx++] = path.getPath();
                }
            }
        }
        // shrink array to exact size
        final String[] actualProjection = new String[projectionIdx];
        // With a projection of display name, an unknown column and size, projectionIdx ends at 2
        // and the cursor gets just those two columns.
        System.arraycopy(resultProjection, 0, actualProjection, 0, actualProjection.length);
        final Object[] actualRow = new Object[projectionIdx];
        System.arraycopy(resultRow, 0, actualRow, 0, actualRow.length);

        final MatrixCursor cursor = new MatrixCursor(actualProjection, 1);
        cursor.addRow(actualRow);
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
