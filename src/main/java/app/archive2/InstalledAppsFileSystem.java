/*
 * Presents installed application packages as a two-level read-only tree. The root lists the two
 * localized group labels, and each group lists the URI-encoded `sourceDir` paths of the apps that
 * pass its flag test. `listDirectory` refills `userAppPaths` or `systemAppPaths`, and
 * `resolvePath` looks names up in those sets. `isFile`, `getSize`, `getLastModified`, `exists` and
 * the open methods all depend on `resolvePath`, so a package resolves only after its group has
 * been listed in this instance. Every mutating operation returns false or throws.
 */
package app.archive2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dratenex.base.BaseApp;

import app.fileaccess.FileAccess;

import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.ProgressListener;

import fmtool.system.StructStat;

import in.mfile.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Read-only view of installed application packages, grouped into user apps and system apps.
 */
public final class InstalledAppsFileSystem implements FileAccess {
    /**
     * URI-encoded APK paths from the most recent listing of the user group. This set is cleared
     * and refilled on each such listing, and `resolvePath` and `countChildren` read it.
     */
    public final HashSet userAppPaths;
    /**
     * URI-encoded APK paths from the most recent listing of the system group, kept in step with
     * `userAppPaths` in the same way.
     */
    public final HashSet systemAppPaths;
    public final Context context;
    /**
     * The two localized labels also serve as the directory names of the groups. They are matched
     * against both `path.name` and the path relative to the root.
     */
    public final String userAppsLabel;
    public final String systemAppsLabel;

    public InstalledAppsFileSystem(BaseApp context) {
        this.context = context;
        userAppsLabel = context.getString(R.string.user_apps);
        systemAppsLabel = context.getString(R.string.system_apps);
        userAppPaths = new HashSet();
        systemAppPaths = new HashSet();
    }

    @Override
    public boolean chmod(FilePath root, FilePath path, int mode) {
        return false;
    }

    @Override
    public FilePath canonicalize(FilePath filePath) {
        // The group labels stay virtual. Any other name is decoded back to a real path and handed
        // to the registry, so "%2Fdata%2Fapp%2Fx%2Fbase.apk" becomes "/data/app/x/base.apk".
        String path = filePath.name;
        return (userAppsLabel.equals(path) || systemAppsLabel.equals(path))
                ? filePath
                : FileSystemRegistry.of(Uri.decode(path));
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
    public boolean delete(FilePath root, FilePath path) {
        return false;
    }

    @Override
    public long getLastModified(FilePath root, FilePath path) {
        // Reads the real APK file on disk. A name that does not resolve yields 0.
        String resolvePath = resolvePath(path);
        return resolvePath == null ? 0 : new File(resolvePath).lastModified();
    }

    @Override
    public long getSize(FilePath root, FilePath path) {
        String resolvePath = resolvePath(path);
        return resolvePath == null ? 0 : new File(resolvePath).length();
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
    public File getLocalFile(FilePath root, FilePath path, ProgressListener progress) throws FileNotFoundException {
        // `openDescriptor`, `openInputStream` and `openRead` all go through this method. A name
        // absent from both sets therefore throws `FileNotFoundException` carrying the
        // still-encoded name.
        String resolvePath = resolvePath(path);
        if (resolvePath == null) {
            throw new FileNotFoundException(path.name);
        }
        return new File(resolvePath);
    }

    @Override
    public boolean isFile(FilePath root, FilePath path) {
        // Returns true only for a name that is neither the root nor a group label and that was
        // seen in a previous listing.
        if (!root.isRootOf(path)) {
            String value = path.name;
            if (!userAppsLabel.equals(value) && !systemAppsLabel.equals(value)) {
                String resolvePath = resolvePath(path);
                if (resolvePath != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List listDirectory(FilePath root, FilePath path) {
        if (root.isRootOf(path)) {
            // The root always has exactly these two children in this order, which matches the 2
            // returned by `countChildren`.
            List list2 = Arrays.asList(new String[]{userAppsLabel, systemAppsLabel});
            return list2;
        }
        Collection collection;
        HashSet hashSet;
        String relativePath = path.getRelativePath(root);
        // 129 = FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP
        if (userAppsLabel.equals(relativePath)) {
            hashSet = userAppPaths;
            // Clearing before refilling drops packages uninstalled since the last listing. Because
            // the set is a `HashSet`, two apps sharing one `sourceDir` give a single entry.
            hashSet.clear();
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                // An app with neither bit set lands here. Having either bit sends it to the system
                // group, so an updated system app is listed only there.
                if ((info.flags & 129) == 0) {
                    hashSet.add(Uri.encode(info.sourceDir));
                }
            }
            collection = hashSet;
        } else if (systemAppsLabel.equals(relativePath)) {
            hashSet = systemAppPaths;
            hashSet.clear();
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                if ((info.flags & 129) != 0) {
                    hashSet.add(Uri.encode(info.sourceDir));
                }
            }
            collection = hashSet;
        } else {
            collection = Collections.EMPTY_LIST;
        }
        // Returns a copy, so the caller does not hold the live set that the next listing clears.
        return new ArrayList(collection);
    }

    @Override
    public OutputStream openOutputStream(FilePath root, FilePath path) throws IOException {
        throw new IOException("Can't open OutputStrem");
    }

    @Override
    public ParcelFileDescriptor openDescriptor(FilePath root, FilePath path, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getLocalFile(root, path, null), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public InputStream openInputStream(FilePath root, FilePath path) throws FileNotFoundException {
        return new FileInputStream(getLocalFile(root, path, null));
    }

    @Override
    public StructStat stat(FilePath root, FilePath path) {
        return null;
    }

    @Override
    public InputStream openRead(FilePath root, FilePath path) throws FileNotFoundException {
        return new FileInputStream(getLocalFile(root, path, null));
    }

    @Override
    public boolean setLastModified(FilePath root, FilePath path, long time) {
        return false;
    }

    @Override
    public int countChildren(FilePath root, FilePath path, boolean showHidden) {
        if (root.isRootOf(path)) {
            return 2;
        }
        String relativePath = path.getRelativePath(root);
        if (userAppsLabel.equals(relativePath)) {
            return userAppPaths.size();
        }
        return systemAppsLabel.equals(relativePath) ? systemAppPaths.size() : 0;
    }

    @Override
    public boolean chown(FilePath path, int uid, int gid) {
        return false;
    }

    /**
     * Returns the decoded APK path if it was listed before, otherwise null.
     */
    public String resolvePath(FilePath filePath) {
        // Looks up the encoded name exactly as it was listed, checking the system set first, then
        // decodes it into the absolute APK path.
        String path = filePath.name;
        if (systemAppPaths.contains(path)) {
            return Uri.decode(path);
        }
        if (userAppPaths.contains(path)) {
            return Uri.decode(path);
        }
        return null;
    }

    @Override
    public boolean exists(FilePath root, FilePath path) {
        String value = path.name;
        // Group labels always exist. Any other name must both resolve and still be present on
        // disk.
        if (userAppsLabel.equals(value) || systemAppsLabel.equals(value)) {
            return true;
        }
        String resolvePath = resolvePath(path);
        return resolvePath == null ? false : new File(resolvePath).exists();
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
        if (root.isRootOf(path)) {
            return true;
        }
        String value = path.name;
        // The root, the labels and any name that does not resolve are treated as directories. Only
        // listed APK paths are treated as files.
        return (userAppsLabel.equals(value) || systemAppsLabel.equals(value) || resolvePath(path) == null) ? true : false;
    }
}
