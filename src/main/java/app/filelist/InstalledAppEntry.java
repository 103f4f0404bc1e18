/*
 * Builds a row for an APK file that also carries app metadata. For a non-directory path, the
 * constructor resolves the path's target and looks it up among installed apps by source path. If
 * the target is not found there, the constructor parses the file as a package archive. From the
 * result it fills label, package name, target SDK, version, split APK paths and an ABI tag. An
 * exception stops the filling and leaves the remaining fields at their defaults. getTitle prefers
 * the app label over the file name.
 */
package app.filelist;

import app.archive.FileBrowserViewModel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import app.files.AbiType;
import app.files.ApkIcons;

import java.util.ArrayList;
import java.util.Map;

public final class InstalledAppEntry extends FileEntry {
    /**
     * Holds the target's path first, then each split APK's public source directory.
     */
    public final ArrayList paths = new ArrayList();

    public CharSequence appLabel;

    public CharSequence packageName;
    /**
     * Holds the ABI name found in a split path; failing that, the first native library entry;
     * failing that, "".
     */
    public String splitType;
    public int targetSdk;
    public String versionName;
    public long versionCode;

    public InstalledAppEntry(FilePath filePath, FileBrowserViewModel fileBrowserViewModel) {
        super(filePath, fileBrowserViewModel);
        if (!this.directory) {
            try {
                Context context = BaseApp.instance;
                Map installedApps = ApkIcons.getInstalledApps(context.getPackageManager());
                PackageManager packageManager = context.getPackageManager();
                String path = filePath.getTarget().getPath();
                this.paths.add(path);
                // The installed-app map is looked up by the target's path, so only an APK at an
                // installed app's source path matches.
                ApplicationInfo applicationInfo = (ApplicationInfo) installedApps.get(path);
                PackageInfo packageInfo;
                if (applicationInfo != null) {
                    this.packageName = applicationInfo.packageName;
                    this.appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
                    packageInfo = packageManager.getPackageInfo(this.packageName.toString(), 0);
                } else {
                    packageInfo = packageManager.getPackageArchiveInfo(path, 0);
                    if (packageInfo == null) {
                        // The file is not a parseable APK, so only paths is filled, and getTitle
                        // falls back to the file name.
                        return;
                    }
                    this.packageName = packageInfo.packageName;
                    applicationInfo = packageInfo.applicationInfo;
                    // Both source paths point at the archive so that getApplicationLabel can load
                    // the label from the file itself.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    this.appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
                }
                this.targetSdk = applicationInfo.targetSdkVersion;
                if (packageInfo != null) {
                    this.versionName = packageInfo.versionName;
                    // getLongVersionCode exists from API 28; older releases use the int
                    // versionCode.
                    if (Build.VERSION.SDK_INT >= 28) {
                        this.versionCode = packageInfo.getLongVersionCode();
                    } else {
                        this.versionCode = (long) packageInfo.versionCode;
                    }
                    String[] splitPublicSourceDirs = applicationInfo.splitPublicSourceDirs;
                    if (splitPublicSourceDirs != null) {
                        for (String splitDir : splitPublicSourceDirs) {
                            this.paths.add(splitDir);
                            String abi = "";
                            for (AbiType abiType : AbiType.values()) {
                                String str = abiType.abiName;
                                // The ABI name is tested against the split path as it is, with
                                // underscores turned into hyphens, and with hyphens turned into
                                // underscores, so either spelling matches. Only the first matching
                                // AbiType counts for each split, and a later split with a match
                                // overwrites splitType.
                                if (splitDir.contains(str) || splitDir.replace('_', '-').contains(str) || splitDir.replace('-', '_').contains(str)) {
                                    abi = str;
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(abi)) {
                                this.splitType = abi;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(this.splitType)) {
                        // When no split names an ABI, the native libraries of the file itself are
                        // listed and the first one is used.
                        ArrayList nativeLibs = ApkIcons.listNativeLibs(this.file);
                        if (nativeLibs.isEmpty()) {
                            this.splitType = "";
                            return;
                        }
                        this.splitType = (String) nativeLibs.get(0);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final CharSequence getTitle() {
        if (TextUtils.isEmpty(this.appLabel)) {
            return this.file.name;
        }
        return this.appLabel;
    }

    public final CharSequence getPackageName() {
        CharSequence charSequence = this.packageName;
        // A null or empty package name is shown as "".
        return TextUtils.isEmpty(charSequence) ? "" : charSequence;
    }
}
