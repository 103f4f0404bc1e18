/*
 * Exposes files from a virtual file layer as content URIs, and the URI path goes straight to
 * FileResolver. openFile first asks the file for a native descriptor. For read mode on API 26 and
 * later with a seekable stream, it serves a proxy descriptor whose callbacks run on a dedicated
 * looper thread. Otherwise it streams the data through a pipe that a background task fills or
 * drains. query returns a single-row cursor of name and size, getType maps the extension to a MIME
 * type, and insert and update are rejected. attachInfo refuses to start unless the provider is
 * unexported and grants URI permissions.
 */
package mao.filebrowser.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.ProxyFileDescriptorCallback;
import android.os.storage.StorageManager;
import android.provider.OpenableColumns;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import i.a.a.a.p.c.a_2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import core.mime.MimeUtils;

import vfs.common.io.FileInfo;
import vfs.common.io.FileResolver;
import app.vfs.SeekableInputStream;
import vfs.common.io.StreamUtils;

import static java.util.Arrays.copyOf;

public class VirtualFileProvider extends ContentProvider {

    public static final String TAG = VirtualFileProvider.class.getSimpleName();

    public static final String[] DEFAULT_PROJECTION = new String[] {
            OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
    };
    /**
     * Fetched lazily in openFile the first time a proxy descriptor is needed.
     */
    public StorageManager storageManager;

    /**
     * Encodes every character except '/', so "/a b/c.txt" becomes "/a%20b/c.txt". resolveFile
     * reads the path back through getPath, which decodes it.
     */
    public static Uri buildUri(String authority, FileInfo fileInfo) {
        final String encodedPath = Uri.encode(fileInfo.getPath(), "/");

        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority).encodedPath(encodedPath).build();
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Sanity check our security
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final FileInfo file = resolveFile(uri);
        // Reports one affected row on success and zero otherwise. The selection arguments are
        // ignored.
        return file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        final FileInfo file = resolveFile(uri);
        // Uses the last dot, so "archive.tar.gz" yields "gz". A name with no dot skips the lookup.
        final int lastDot = file.name.lastIndexOf('.');
        if (lastDot >= 0) {
            final String extension = file.name.substring(lastDot + 1);
            final String mime = MimeUtils.getMimeType(extension);
            if (mime != null) {
                return mime;
            }
        }

        // Fallback when the name has no dot or MimeUtils has no mapping for the extension.
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d(TAG, "openFile: " + uri + "   " + mode);
        final FileInfo file = resolveFile(uri);
        try {
            // A native descriptor from the file is preferred. An IOException or a null result
            // falls through to the proxy or pipe paths.
            ParcelFileDescriptor fd = file.openDescriptor(mode);
            if(fd != null)
                return fd;
        } catch (IOException ignored) {
        }
        try {

            // Only the exact strings "r" and "w" are handled. Any other mode, such as "rw" or
            // "wt", reaches the FileNotFoundException at the end.
            if (mode.equals("r")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    InputStream stream = file.openInputStream();

                    // Proxy descriptors need random access, so only a SeekableInputStream
                    // qualifies. Any other stream is closed below, and the pipe path opens the
                    // file again.
                    if(stream instanceof SeekableInputStream) {
                        Log.d(TAG, "openFile: openProxyFileDescriptor");
                        if (storageManager == null) {
                            storageManager = (StorageManager) getContext().getSystemService(Context.STORAGE_SERVICE);
                        }
                        // The constructor blocks until the new thread's looper is ready, so its
                        // handler can be passed to openProxyFileDescriptor. The thread ends when
                        // onRelease quits that looper.
                        final var looper = new LooperThread();


                        return storageManager.openProxyFileDescriptor(ParcelFileDescriptor.parseMode(mode),
                                new ProxyFileDescriptorCallback() {
                            public SeekableInputStream seekable = (SeekableInputStream) stream;
                            @Override
                            public long onGetSize() throws ErrnoException {
                                try {
                                    return seekable.size();
                                } catch (IOException e) {
                                    throw new ErrnoException("onGetSize", OsConstants.EBADF);
                                }
                            }

                            @Override
                            public int onRead(long offset, int size, byte[] data) throws ErrnoException {
                                try {
                                    int read;
                                    // Each read seeks first because the system may ask for offsets
                                    // in any order. The count from read is returned unchanged.
                                    seekable.seek(offset);
                                    read = seekable.read(data, 0, size);
                                    return read;
                                } catch (IOException e) {
                                    throw new ErrnoException("onRead", OsConstants.EBADF);
                                }
                            }

                            @Override
                            public void onRelease() {
                                // Runs after the client closes the descriptor. It closes the
                                // stream and quits the looper so the thread can exit.
                                StreamUtils.closeQuietly(seekable);
                                looper.handler.getLooper().quit();
                            }
                        }, looper.handler);
                    }
                    stream.close();
                }

                // A reliable pipe lets the writing side report a failure to the reader through
                // closeWithError, instead of only ending the stream.
                final var pipes = ParcelFileDescriptor.createReliablePipe();
                // The copy runs off the caller's thread so openFile can return the read end at
                // once. The task opens the file again for itself.
                a_2.t.execute(() -> {
                    try(InputStream stream = file.openInputStream())
                    {
                        OutputStream output = new ParcelFileDescriptor.AutoCloseOutputStream(pipes[1]);
                        // Copies with a buffer of 1<<16 = 65536 bytes.
                        StreamUtils.copy(stream, output, 1<<16);
                        output.close();
                    } catch(Exception e)
                    {
                        Log.e("VFSLog", String.format("Failure closing pipe"), e);
                        // Closes the write end with the exception text, so the reading side sees a
                        // failure instead of a normal end of data.
                        try { pipes[1].closeWithError(String.valueOf(e)); } catch (IOException ignored) { }
                    }
                });

                return pipes[0];
            } else if (mode.equals("w")) {
                // For writes the roles swap: the caller gets the write end, and the background
                // task copies from the read end into the file.
                final var fds = ParcelFileDescriptor.createReliablePipe();
                a_2.t.execute(() -> {
                    try(OutputStream stream = file.openOutputStream())
                    {
                        InputStream input = new ParcelFileDescriptor.AutoCloseInputStream(fds[0]);
                        StreamUtils.copy(input, stream, 1<<16);
                        stream.close();
                        input.close();
                    } catch(Exception e)
                    {
                        Log.e("VFSLog", String.format("Failure closing pipe"), e);
                        try { fds[0].closeWithError(String.valueOf(e)); } catch (IOException ignored) { }
                    }
                });
                return fds[1];
            }
        } catch(IOException e)
        {
            // Any IOException while setting up the proxy or the pipes, including opening the
            // stream, becomes the FileNotFoundException that openFile is declared to throw.
            throw new FileNotFoundException("failure making pipe");
        }
        throw new FileNotFoundException(file.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final FileInfo file = resolveFile(uri);

        // A null projection means the default columns: display name and size.
        if (projection == null) {
            projection = DEFAULT_PROJECTION;
        }

        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        // Unknown column names are skipped, so only supported columns appear, in the requested
        // order, and i counts them. For example, the projection {"_data", DISPLAY_NAME} gives one
        // column.
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.name;
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                values[i++] = file.getSize();
            }
        }

        // Trims both arrays to the i recognised columns. A projection with only unknown names
        // gives a cursor with no columns but still one row.
        cols = copyOf(cols, i);
        values = copyOf(values, i);
        final MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    // resolve a file based on the sub path of the URI
    public FileInfo resolveFile(Uri uri)
    {
        // The whole decoded URI path is passed to the resolver, and the authority is ignored.
        return FileResolver.resolve(uri.getPath());
    }

    /**
     * Wraps a thread that runs its own Looper. It is built synchronously, so the Handler exists
     * when the constructor returns.
     */
    public static class LooperThread {
        /**
         * Volatile because it is written on the new thread and read on the constructing thread
         * after the latch opens.
         */
        public volatile Looper looper;
        public final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LooperThread.this.runLooper();
            }
        });
        public final CountDownLatch readyLatch = new CountDownLatch(1);
        public Handler handler;
        public LooperThread() {
            try {
                this.thread.setName("handler thread " );
                this.thread.start();
                // Waits for runLooper to publish the looper. Without this wait, the Handler could
                // be built with a null looper.
                this.readyLatch.await();

                handler = new Handler(looper);

            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        public final void runLooper() {
            // prepare must come before myLooper. countDown must come before loop, because loop
            // does not return until the looper quits.
            Looper.prepare();
            this.looper = Looper.myLooper();
            readyLatch.countDown();
            Looper.loop();
        }
    }
}
