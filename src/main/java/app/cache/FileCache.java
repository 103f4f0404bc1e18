/*
 * Implements the Lua resource lookup by probing three folders in turn and reading the first
 * readable file whole, falling back to the bundled assets; if no file or asset has the name, the
 * result is null. The constructor fixes both private folders and creates the user folder up front,
 * so later lookups can find files placed there.
 */
package app.cache;

import android.os.Environment;

import com.dratenex.base.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import mao.commons.jlua.ResourceFinder;

/**
 * Finds the Lua scripts of the editor and of the API: the external ".nmm" folder first, then the
 * app's own "home/.nmm" folder, then the files folder, then the bundled "nmm/" assets.
 */
public final class FileCache implements ResourceFinder {

    /**
     * Computed once when the class loads, so a later change of the external storage root is not
     * picked up.
     */
    public static final String externalDirPath =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.nmm";

    public final BaseApp app;
    public final File userDir;
    public final File fallbackDir;

    public FileCache(BaseApp app) {
        this.app = app;
        this.fallbackDir = app.getFilesDir();
        this.userDir = new File(this.fallbackDir, "home/.nmm");
        if (!this.userDir.exists()) {
            this.userDir.mkdirs();
        }
    }

    @Override
    public byte[] findResource(String name) {
        File file = new File(externalDirPath, name);
        // canRead is also false for a file that does not exist, so each step falls through on
        // absence as well as on a permission failure.
        if (!file.canRead()) {
            file = new File(this.userDir, name);
        }
        if (!file.canRead()) {
            file = new File(this.fallbackDir, name);
        }
        try {
            if (file.canRead()) {
                // The file length only sizes the output buffer, and the read loop runs to end of
                // stream. A length above Integer.MAX_VALUE casts to a negative hint, which the
                // floor of 32 in readAll absorbs.
                return readAll(new FileInputStream(file), (int) file.length());
            }
            return readAll(this.app.getAssets().open("nmm/" + name), 4096);
        } catch (IOException e) {
            // Neither a readable file nor an asset of that name.
            return null;
        }
    }

    private static byte[] readAll(InputStream in, int sizeHint) throws IOException {
        try {
            // A floor of 32 keeps a zero or negative hint from producing a buffer with no room.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(sizeHint, 32));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read throws, and the IOException still reaches
            // findResource, which turns it into null.
            in.close();
        }
    }
}
