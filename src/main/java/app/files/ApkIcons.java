/*
 * Reads APK files directly from their zip structure to list native-library ABIs, extract launcher
 * icon bytes and decode manifest data, and caches the device's installed applications. Each reader
 * opens a ParcelFileDescriptor for the path, wraps its channel as a DataSource, finds the end of
 * the central directory, then reads only the entries it names. The binary manifest is decoded into
 * an ApkInfo, and a ResourceTable resolves icon and label references to a density-specific path or
 * a localized string. buildIconStream turns the icon entry into stream bytes, composing an
 * adaptive icon from two layers on API 26 and above.
 */
package app.files;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import apk.ApkException;
import com.android.apksig.util.DataSource;
import com.android.apksig.util.DataSources;
import com.android.apksig.zip.ZipSections;

import com.dratenex.aterm.PathFilter;
import com.dratenex.base.BaseApp;

import zip.util.ApkParser;
import zip.util.StringPair;
import arsc.ResourceTable;
import manifest.ManifestException;
import axml.ManifestParser;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.ui.util2.FileDescriptors;
import app.support.ApkInfo;
import app.support.ManifestDecoder;
import com.dratenex.aterm.ConnectionViewHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ApkIcons {
    /**
     * Returns the distinct ABI directory names of the APK's .so entries, sorted; an unopenable
     * descriptor becomes an IOException rather than a null result.
     */
    public static ArrayList listNativeLibs(FilePath filePath) throws ApkException, IOException {
        final ParcelFileDescriptor parcelFileDescriptor = FileDescriptors.openDescriptor(filePath, null);
        if (parcelFileDescriptor == null) {
            throw new IOException("Seek error");
        }

        HashSet<String> libSet = new HashSet<>();
        try (ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream =
                     new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor)) {
            final DataSource channelDataSource = DataSources.asDataSource(autoCloseInputStream.getChannel());
            final ZipSections zipCDir = ApkParser.findEndOfCentralDirectory(channelDataSource);
            final LinkedHashSet<String> files = ApkParser.listNativeLibs(channelDataSource, zipCDir, new PathFilter(12));

            for (String file : files) {
                // For example lib/arm64-v8a/libfoo.so and lib/arm64-v8a/libbar.so both yield
                // arm64-v8a, and the set keeps it once.
                final Matcher matcher = nativeLibPattern.matcher(file);
                if (matcher.matches()) {
                    // group 1 is the ABI directory
                    libSet.add(matcher.group(1));
                }
            }
        }

        // HashSet iteration order is unspecified, so the copy is sorted to give callers a stable
        // order.
        final ArrayList<String> libs = new ArrayList<>(libSet);
        Collections.sort(libs);
        return libs;
    }

    /**
     * Returns the icon bytes for the screen's density bucket, or null when the descriptor can't be
     * opened, the APK has no resources.arsc, the icon path is empty, or reading fails with an
     * IOException or ManifestException. Being static synchronized, it holds the same class lock
     * that getInstalledApps takes while building its cache.
     */
    public static synchronized ByteArrayInputStream getIconStream(BaseApp app, FilePath filePath) throws ApkException, IOException {
        final ParcelFileDescriptor parcelFileDescriptor = FileDescriptors.openDescriptor(filePath, null);
        if (parcelFileDescriptor == null) return null;

        try (ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream =
                     new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor)) {
            final DataSource channelDataSource = DataSources.asDataSource(autoCloseInputStream.getChannel());
            final ZipSections zipCDir = ApkParser.findEndOfCentralDirectory(channelDataSource);
            final HashMap<String, ByteBuffer> entryBufferMap = ApkParser.readFiles(channelDataSource, zipCDir,
                    "AndroidManifest.xml", "resources.arsc");

            final ByteBuffer manifestBuffer = entryBufferMap.get("AndroidManifest.xml");
            final ManifestParser manifestParser = manifestBuffer == null ? null : new ManifestParser(manifestBuffer);

            final ByteBuffer resourceBuffer = entryBufferMap.get("resources.arsc");
            final ResourceTable resourceTable = resourceBuffer == null ? null : new ResourceTable(resourceBuffer, 8);

            // No manifest means the file is treated as not an APK, while a missing resource table
            // only means no icon can be resolved.
            if (manifestParser == null) {
                throw new ApkException("Not a apk");
            }
            if (resourceTable == null) return null;

            // Map the screen density to an icon density bucket, 0 when unknown
            final int dpi = app.getResources().getDisplayMetrics().densityDpi;
            int density = 0;
            // For example 420 dpi maps to 480 and 213 to 240, while an unlisted value such as 200
            // keeps density at 0 for resolvePath.
            switch (dpi) {
                case 120:
                    density = 120;
                    break;
                case 160:
                    density = 160;
                    break;
                case 240:
                case 213:
                    density = 240;
                    break;
                case 320:
                case 260:
                case 280:
                case 300:
                    density = 320;
                    break;
                case 480:
                case 340:
                case 360:
                case 400:
                case 420:
                case 440:
                    density = 480;
                    break;
                case 640:
                case 560:
                    density = 640;
                    break;
            }

            final ApkInfo apkInfo = ManifestDecoder.parseManifest(manifestParser);
            String iconPath = null;
            // An iconPathRef of -1 means the manifest held a literal path; otherwise the reference
            // is resolved for the density and also written back into apkInfo.iconPath.
            if (apkInfo.iconPathRef == -1) {
                iconPath = apkInfo.iconPath;
            } else {
                iconPath = apkInfo.iconPath = resourceTable.resolvePath(apkInfo.iconPathRef, density);
            }

            if (TextUtils.isEmpty(iconPath)) return null;

            // The icon entry is read whole; buildIconStream parses it as a binary XML layer
            // drawable and falls back to these raw bytes if that throws.
            final ByteBuffer iconBuffer = ApkParser.readFile(channelDataSource, zipCDir, iconPath);
            return buildIconStream(channelDataSource, zipCDir, resourceTable, iconBuffer, density);
        } catch (IOException | ManifestException e) {
        }

        return null;
    }

    /**
     * Decodes the manifest into an ApkInfo; with loadApkIconAndLabel set it also requires
     * resources.arsc and resolves the label for the first configured locale. Any exception inside,
     * including while opening the descriptor, is swallowed and null is returned.
     */
    public static ApkInfo readManifest(BaseApp app, FilePath filePath, boolean loadApkIconAndLabel) {
        try (ParcelFileDescriptor parcelFileDescriptor = FileDescriptors.openDescriptor(filePath, null)) {
            try (ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream =
                         new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor)) {
                final DataSource channelDataSource = DataSources.asDataSource(autoCloseInputStream.getChannel());
                final ZipSections zipCDir = ApkParser.findEndOfCentralDirectory(channelDataSource);
                String[] keys;
                // resources.arsc is only requested when the label will be resolved, so plain
                // manifest reads skip that entry.
                if (loadApkIconAndLabel) {
                    keys = new String[]{"AndroidManifest.xml", "resources.arsc"};
                } else {
                    keys = new String[]{"AndroidManifest.xml"};
                }

                final HashMap<String, ByteBuffer> entryBufferMap = ApkParser.readFiles(channelDataSource, zipCDir, keys);

                final ByteBuffer manifestBuffer = entryBufferMap.get("AndroidManifest.xml");
                final ManifestParser decompress = manifestBuffer == null ? null : new ManifestParser(manifestBuffer);

                final ByteBuffer resourceBuffer = entryBufferMap.get("resources.arsc");
                final ResourceTable resourceTable = resourceBuffer == null ? null : new ResourceTable(resourceBuffer, 8);

                // With the flag set, a missing resource table fails the whole read instead of
                // returning an unlabeled result.
                if (loadApkIconAndLabel && resourceTable == null) return null;
                if (decompress == null) return null;

                final ApkInfo apkInfo = ManifestDecoder.parseManifest(decompress);
                if (loadApkIconAndLabel) {
                    final Resources resources = app.getResources();
                    final Locale locale = resources.getConfiguration().getLocales().get(0);
                    if (apkInfo.labelRef != -1 && resourceTable != null) {
                        apkInfo.label = resourceTable.resolveString(apkInfo.labelRef, locale);
                    }
                }

                return apkInfo;
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static ByteArrayInputStream buildIconStream(DataSource channelDataSource, ZipSections zipCDir, ResourceTable resourceTable, ByteBuffer iconBuffer, int density) {
        try {
            final ManifestParser decompress = new ManifestParser(iconBuffer.slice());
            StringPair entry = ManifestDecoder.parseLayerDrawable(decompress);
            final String foregroundResIdStr = entry.first;
            String src = foregroundResIdStr;
            // With an empty string or no resource table, the string is used unchanged as the entry
            // name.
            if (!TextUtils.isEmpty(foregroundResIdStr) && resourceTable != null) {
                final int resId = Integer.parseInt(foregroundResIdStr.substring(1), 16);
                src = resourceTable.resolvePath(resId, density);
            }

            // AdaptiveIconDrawable exists only from API 26, so older releases return the
            // foreground entry's bytes as they are.
            if (Build.VERSION.SDK_INT >= 26) {
                final String backgroundResIdStr = entry.second;
                String bgSrc = backgroundResIdStr;
                if (!TextUtils.isEmpty(backgroundResIdStr) && resourceTable != null) {
                    final int resId = Integer.parseInt(backgroundResIdStr.substring(1), 16);
                    bgSrc = resourceTable.resolvePath(resId, density);
                }

                final HashMap<String, ByteBuffer> files = ApkParser.readFiles(channelDataSource, zipCDir, src, bgSrc);
                final ByteBuffer buffer = files.get(src);
                if (buffer == null) return null;

                final Drawable fore = Drawable.createFromStream(new ByteArrayInputStream(buffer.array()), null);
                if (fore == null) return null;

                final ByteBuffer buffer2 = files.get(bgSrc);
                if (buffer2 == null) return new ByteArrayInputStream(buffer.array());
                final Drawable bg = Drawable.createFromStream(new ByteArrayInputStream(buffer2.array()), null);
                if (bg == null) {
                    return new ByteArrayInputStream(buffer.array());
                }

                // The background goes first in the constructor; the composed icon is rendered to a
                // bitmap and turned back into a stream through AppUtils.
                final AdaptiveIconDrawable adaptiveIconDrawable = new AdaptiveIconDrawable(bg, fore);
                return (ByteArrayInputStream) AppUtils.bitmapToInputStream(AppUtils.drawableToBitmap(adaptiveIconDrawable));
            } else {
                final ByteBuffer buffer = ApkParser.readFile(channelDataSource, zipCDir, src);
                return new ByteArrayInputStream(buffer.array());
            }
        } catch (Exception e1) {
            return new ByteArrayInputStream(iconBuffer.array());
        }
    }

    /**
     * The leading .* lets lib/ sit at any depth, and greedy group 1 runs to the last slash, so
     * lib/x86/sub/libz.so gives x86/sub.
     */
    public static final Pattern nativeLibPattern = Pattern.compile(".*lib/(.*)/(.*\\.so)");

    /**
     * Filled by getInstalledApps; volatile so threads reading it outside the lock see a fully
     * built map.
     */
    public static volatile HashMap installedApps;

    /**
     * Indexes each installed app under its sourceDir, that path as normalized through
     * FileSystemRegistry, its canonical path on API 30 and above, and its package name, so lookups
     * work by path or by package. The package list is queried only while the cache is null, under
     * the class lock that getIconStream also holds.
     */
    public static Map getInstalledApps(PackageManager packageManager) {
        if (installedApps == null) {
            synchronized (ApkIcons.class) {
                if (installedApps == null) {
                    final HashMap<String, ApplicationInfo> appMap = new HashMap<>();
                    final List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);
                    for (ApplicationInfo applicationInfo : installedApplications) {
                        final String apkPath = applicationInfo.sourceDir;
                        final FilePath file = FileSystemRegistry.fromPath(apkPath);
                        final String path = file.getPath();
                        appMap.put(path, applicationInfo);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            final FilePath canonicalFile = file.getCanonicalFile();
                            appMap.put(canonicalFile.getPath(), applicationInfo);
                        }
                        appMap.put(apkPath, applicationInfo);
                        appMap.put(applicationInfo.packageName, applicationInfo);
                    }
                    // Published only after every put, so readers never see a half-filled map.
                    installedApps = appMap;
                }
            }
        }

        return installedApps;
    }
}
