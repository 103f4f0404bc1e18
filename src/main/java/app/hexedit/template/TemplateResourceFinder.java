/*
 * Finds template files by name for the Lua interpreter. The shared external templates directory is
 * tried first, then the app's private templates directory, then the bundled assets under hex/. A
 * file found in any of these is returned whole as a byte array.
 */
package app.hexedit.template;

import android.os.Environment;

import app.vfs.IoUtils;

import com.dratenex.base.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import mao.commons.jlua.ResourceFinder;

public final class TemplateResourceFinder implements ResourceFinder {

    /**
     * Computed once at class load from external storage; unlike userDir, this directory is never
     * created here.
     */
    public static final String externalDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hex/templates";

    public final BaseApp app;
    public final File userDir;

    public TemplateResourceFinder(BaseApp app) {
        this.app = app;
        userDir = new File(app.getFilesDir(), "home/.hex/templates");
        // The private directory is created at construction; a failed mkdirs is not reported.
        if (!userDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            userDir.mkdirs();
        }
    }

    @Override
    public byte[] findResource(String name) {
        File file = new File(externalDir, name);
        // Only a missing external file moves the lookup to userDir; an external file that exists
        // but can't be read falls straight through to the asset.
        if (!file.exists()) {
            file = new File(userDir, name);
        }

        if (!file.canRead()) {
            return loadAsset(name);
        }

        try {
            // The buffer is presized to the file length, cast to int.
            final var bo = new ByteArrayOutputStream((int) file.length());
            IoUtils.copyAndClose(new FileInputStream(file), bo);
            return bo.toByteArray();
        } catch (IOException e) {
            // A read failure also falls back to the bundled asset.
            return loadAsset(name);
        }
    }

    public byte[] loadAsset(String name) {
        try {
            final var bo = new ByteArrayOutputStream(4096);
            IoUtils.copyAndClose(app.getAssets().open("hex/" + name), bo);
            bo.close();
            return bo.toByteArray();
        } catch (IOException e) {
            // Returns null when the asset is missing or can't be read, so a name found nowhere
            // gives null.
            return null;
        }
    }

}
