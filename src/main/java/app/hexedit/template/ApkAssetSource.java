/*
 * Serves a template packaged as an app asset. open reads assetPath through the context's
 * AssetManager, and path returns assetPath unchanged. The modification time is the installed APK
 * file's, read once at construction.
 */
package app.hexedit.template;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dratenex.base.BaseApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ApkAssetSource extends DataSource {

    public long lastModified;
    public final String assetPath;

    public final Context context;

    public ApkAssetSource(BaseApp context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
        try {
            final var pm = context.getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            // publicSourceDir is the installed APK file, so every asset reports the time the app
            // was installed or updated; if the package lookup fails, lastModified stays 0.
            lastModified = new File(ai.publicSourceDir).lastModified();
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
    }

    @Override
    public long lastModified() {
        return lastModified;
    }

    @Override
    public String fileName() {
        // Example: "hex/elf/header.lua" gives "header.lua"; a path with no slash is returned
        // whole.
        int lastSlash = assetPath.lastIndexOf('/');
        if (lastSlash != -1) {
            return assetPath.substring(lastSlash + 1);
        }
        return assetPath;
    }

    @Override
    public InputStream open() throws IOException {
        return context.getAssets().open(assetPath);
    }

    @Override
    public String path() {
        return assetPath;
    }

    @Override
    public int sourceType() {
        return DataSource.SOURCE_APP_ASSET;
    }
}
