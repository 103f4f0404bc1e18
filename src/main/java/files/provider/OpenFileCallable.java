/*
 * Opens a VirtualFileProvider URI as a ParcelFileDescriptor, trying in order: the file system's
 * own descriptor, a java.io.File at the same path, a pipe for "w" and "wt", and for reads either a
 * proxy descriptor over a seekable stream (Android O and later) or a pipe fed on the provider's
 * executor. Descriptors that are not handed straight back are wrapped in TrackedFileDescriptor,
 * which registers them in the provider's weakCache until closed. The failures raised come out as
 * FileNotFoundException carrying the path.
 */
package files.provider;

import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.util.Log;

import app.mount.LooperThread;
import app.task.DispatchTask;

import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;
import app.vfs.SeekableInputStream;

import com.dratenex.files.providers.VirtualFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * File provider callable to open file
 */
public final class OpenFileCallable implements Callable {
    public final VirtualFileProvider provider;
    public final Uri uri;
    public final String mode;

    public OpenFileCallable(VirtualFileProvider provider, Uri uri, String mode) {
        this.provider = provider;
        this.uri = uri;
        this.mode = mode;
    }


    @Override
    public final Object call() throws FileNotFoundException {
        final String mode = this.mode;
        Executor executor = provider.executor;
        WeakHashMap weakRefMap = provider.weakCache;
        // The URI's path is looked up in the registry to pick the file system that backs it.
        final FilePath file = FileSystemRegistry.fromPath(uri.getPath());
        try {
            // first check the file system if it can provide the file to fd
            ParcelFileDescriptor fd = file.openFileDescriptor(mode);
            if (fd != null) {
                if (file.isLocal()) {
                    // Descriptors of local files are returned as they are and never enter
                    // weakCache.
                    return fd;
                }
                return new TrackedFileDescriptor(fd, weakRefMap);
            }
        } catch (IOException ignored) {
            throw new FileNotFoundException(file.getPath());
        }

        // then try to open the path as a plain file
        try {
            File virtualFile = new File(file.getPath());
            // Only existing paths are opened here; an IOException is only logged, so the pipe and
            // stream strategies still run.
            if (virtualFile.exists()) {
                // parseModeFlags turns the mode string into the flags ParcelFileDescriptor.open
                // expects.
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(virtualFile, VirtualFileProvider.parseModeFlags(mode));
                return fd;
            }
        } catch (IOException e) {
            Log.e("VirtualFileProvider", "openFile: ", e);
        }

        // Any mode other than exactly "r" counts as a write, and only "w" and "wt" get a pipe, so
        // a mode such as "rw" ends in FileNotFoundException.
        if (!mode.equals("r")) {
            if ("w".equals(mode) || "wt".equals(mode)) {
                // hand the write end of a pipe to the caller
                try {
                    final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createReliablePipe();
                    executor.execute(new DispatchTask(8, file, pipe));
                    // The caller gets the write end, pipe[1], while a DispatchTask holding the
                    // file and both pipe ends runs on the provider's executor; a failure to create
                    // the pipe falls through to FileNotFoundException.
                    return new TrackedFileDescriptor(pipe[1], weakRefMap);
                } catch (IOException ignored) {
                }
            }
            throw new FileNotFoundException(file.getPath());
        }

        try {
            // read support
            InputStream is = file.openInputStream();
            // A proxy descriptor needs API 26, and it needs a stream that can seek, because every
            // read arrives with its own offset.
            if (is instanceof SeekableInputStream && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageManager manager = provider.storageManager;
                if (manager == null) {
                    // The StorageManager is fetched once and cached on the provider for later
                    // calls.
                    provider.storageManager = manager = (StorageManager) provider.getContext().getSystemService("storage");
                }
                // Proxy callbacks run on this thread's handler, and ProxyFileCallback.onRelease
                // later quits its looper.
                LooperThread threadHolder = new LooperThread(1);
                int modeBits = ParcelFileDescriptor.parseMode(mode);
                ParcelFileDescriptor fd = manager.openProxyFileDescriptor(modeBits,
                        new ProxyFileCallback((SeekableInputStream) is, threadHolder), threadHolder.handler);
                return new TrackedFileDescriptor(fd, weakRefMap);
            } else {
                final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createReliablePipe();
                executor.execute(new DispatchTask(7, is, pipe));
                // The caller reads from pipe[0], while the task given the stream and pipe runs on
                // the executor.
                return new TrackedFileDescriptor(pipe[0], weakRefMap);
            }
        } catch (IOException ignored) {
            throw new FileNotFoundException(file.getPath());
        }
    }

}
