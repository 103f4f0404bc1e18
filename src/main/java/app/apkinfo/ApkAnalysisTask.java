/*
 * Analyzes one APK file in the background and fills an ApkInfoViewModel with what it finds.
 * doInBackground opens the source for random access, copying it to a local file when no descriptor
 * is available. It reads AndroidManifest.xml and resources.arsc, resolves the label and icon, and
 * reports any installed copy of the package. It then runs YARA rules over the ZIP central
 * directory and over the extracted native libraries. Matches collect in the shared packager and
 * reach the view model only at the end. The view model reference is re-read before every update
 * because onFinished clears it, and the volatile cancelled flag cuts library scanning short.
 */
package app.apkinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.apksig.zip.ZipSections;

import apk.ApkException;

import app.files.ApkIcons;
import app.files.AppUtils;
import app.files.task.ProgressReporter;
import app.ui.ActionHandler;

import app.vfs.ArchiveItem;
import app.vfs.DataSource;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.vfs.IoUtils;

import com.dratenex.aterm.PathFilter;
import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.AbstractOperation;

import com.android.apksig.util.DataSources;

import app.rules.RuleStorage;

import in.mfile.R;

import arsc.ResourceTable;

import app.ui.util2.FileDescriptors;

import androidx.core.content.ContextCompat;

import manifest.ManifestException;
import axml.ManifestParser;

import app.support.ApkInfo;
import app.support.ManifestDecoder;

import zip.util.ApkParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import mao.commons.libyara.Yara;

public final class ApkAnalysisTask extends AbstractOperation {

  /**
   * Preference order for native libraries. scanNativeLibraries takes the first ABI in this array
   * that the APK contains as the reference set. For example, an APK with arm64-v8a and armeabi-v7a
   * libraries resolves to armeabi-v7a, because that ABI comes first here.
   */
  public static final String[] SUPPORTED_ABIS = {
    "armeabi-v7a", "armeabi", "x86", "arm64-v8a", "x86_64", "mips", "mips64"
  };

  /**
   * File being analyzed. If it is null, doInBackground returns at once and reports nothing.
   */
  public final FilePath source;
  /**
   * Shared result holder for the whole run. The label is stored here first, native-library matches
   * are added by RuleCollector, and the holder is handed to the view model by populateRules.
   */
  public final ApkPackager packager = new ApkPackager();
  /**
   * Set to null by onFinished, so every use copies it into a local and checks for null before
   * touching it.
   */
  public ApkInfoViewModel viewModel;
  /**
   * Written by cleanup and by the view model's onCleared, and read during the background scan. It
   * is volatile so that write is seen by the running work.
   */
  public volatile boolean cancelled;

  public ApkAnalysisTask(ApkInfoViewModel viewModel, FilePath source) {
    super(null);
    this.viewModel = viewModel;
    this.source = source;
  }

  @Override
  public final void doInBackground() throws ApkException, IOException, ManifestException {
    ApkPackager packager = this.packager;
    FilePath source = this.source;
    if (source == null) return;

    // Starts as the source's own path and is replaced when the source has to be fetched locally.
    // It later decides whether the package manager loads the icon or the icon is rebuilt from the
    // resource table.
    File workingFile = new File(source.getPath());
    ParcelFileDescriptor pfd;
    // When no descriptor can be opened directly, the source is resolved through its file system,
    // fetched as a local file, and that copy is opened read-only.
    if ((pfd = FileDescriptors.openDescriptor(source)) == null) {
      ProgressReporter reporter = new ProgressReporter();
      DataSource dataSource = FileSystemRegistry.resolve(source);
      workingFile = dataSource.fileSystem.getLocalFile(dataSource.path, source, reporter);
      pfd = ParcelFileDescriptor.open(workingFile, ParcelFileDescriptor.MODE_READ_ONLY);
    }
    if (pfd == null) throw new IOException("Can not random access");

    // The auto-close stream owns pfd, so leaving the try releases the descriptor. Its channel
    // gives apksig random access to the whole file.
    try (FileInputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
      com.android.apksig.util.DataSource dataSource = DataSources.asDataSource(fis.getChannel());

      // parse apk info
      ZipSections zipInfo = ApkParser.findEndOfCentralDirectory(dataSource);
      // Only these two entries are read for parsing. A missing manifest rejects the file. A
      // missing resources.arsc leaves resourceTable null, so the label and icon references stay
      // unresolved.
      HashMap<String, ByteBuffer> contents =
          ApkParser.readFiles(dataSource, zipInfo, "AndroidManifest.xml", "resources.arsc");

      ByteBuffer manifestData = contents.get("AndroidManifest.xml");
      if (manifestData == null) {
        throw new IllegalStateException("Not a apk");
      }
      ByteBuffer resourcesData = contents.get("resources.arsc");

      ManifestParser apkManifest = new ManifestParser(manifestData);
      ResourceTable resourceTable =
          resourcesData == null
              ? null
              : new ResourceTable(resourcesData, 8);
      ApkInfo apkInfo = ManifestDecoder.parseManifest(apkManifest);
      Context context = BaseApp.instance;
      HashMap<String, Drawable> iconCache = ApkIcons.installedApps;
      Configuration config = context.getResources().getConfiguration();
      // String resources are resolved for the device's first configured locale. A labelRef of -1
      // keeps the label exactly as the manifest decoder produced it.
      Locale apkLocale = config.getLocales().get(0);
      if (apkInfo.labelRef != -1 && resourceTable != null) {
        apkInfo.label = resourceTable.resolveString(apkInfo.labelRef, apkLocale);
      }
      packager.label = apkInfo.label;

      Drawable icon = null;
      // With no readable local file, the package manager cannot open the archive, so the icon is
      // rebuilt from the resource table and the icon's ZIP entry. Otherwise the else branch lets
      // the package manager load it.
      if (workingFile == null || !workingFile.canRead()) {
        // prepare loading apk icon
        ((Buffer) manifestData).rewind();
        // The first parse advanced both buffers, so they are rewound before these fresh parsers
        // are built.
        apkManifest = new ManifestParser(manifestData);

        if (resourcesData != null) {
          ((Buffer) resourcesData).rewind();
          resourceTable = new ResourceTable(resourcesData, 8);
        } else {
          resourceTable = null;
        }
        DisplayMetrics displayMetrics = BaseApp.instance.getResources().getDisplayMetrics();

        int targetDensity;
        // Snaps the screen density to a bucket used to pick the icon variant. For example, 420 dpi
        // gives 480 and 213 gives 240. Any density not listed, such as 450, gives 0.
        switch (displayMetrics.densityDpi) {
          case 120:
            targetDensity = 120;
            break;
          case 160:
            targetDensity = 160;
            break;
          case 213:
          case 240:
            targetDensity = 240;
            break;
          case 260:
          case 280:
          case 300:
          case 320:
            targetDensity = 320;
            break;
          case 340:
          case 360:
          case 400:
          case 420:
          case 440:
          case 480:
            targetDensity = 480;
            break;
          case 560:
          case 640:
            targetDensity = 640;
            break;
          default:
            targetDensity = 0;
        }

        // The icon reference is read from the re-parsed manifest. With no resource table,
        // selectedIcon stays empty and no icon is built here. A ref of -1 uses the literal path,
        // and otherwise the path is resolved for targetDensity and written back.
        ApkInfo iconInfo = ManifestDecoder.parseManifest(apkManifest);
        String selectedIcon = "";
        if (resourceTable != null) {
          if (iconInfo.iconPathRef == -1) {
            selectedIcon = iconInfo.iconPath;
          } else {
            selectedIcon = resourceTable.resolvePath(iconInfo.iconPathRef, targetDensity);
            iconInfo.iconPath = selectedIcon;
          }
        }

        // load apk icon
        if (!TextUtils.isEmpty(selectedIcon)) {
          // The selected icon entry's bytes are read from the ZIP and combined with the resource
          // table and density into a stream, which is then decoded into a Drawable.
          InputStream iconStream =
              ApkIcons.buildIconStream(
                  dataSource,
                  zipInfo,
                  resourceTable,
                  ApkParser.readFile(dataSource, zipInfo, selectedIcon),
                  targetDensity);
          icon = Drawable.createFromStream(iconStream, null);
        } else {
          icon = null;
        }
      } else {
        PackageManager pm = BaseApp.instance.getPackageManager();
        PackageInfo pkg = pm.getPackageArchiveInfo(workingFile.getAbsolutePath(), 0);
        if (pkg != null) {
          ApplicationInfo app = pkg.applicationInfo;
          // Both source paths are pointed at the archive so that loadIcon can read the icon
          // resources from the file itself.
          app.sourceDir = workingFile.getAbsolutePath();
          app.publicSourceDir = workingFile.getAbsolutePath();
          icon = app.loadIcon(pm);
        }
      }

      // can use default icon now if icon is null
      if (icon == null) {
        icon = ContextCompat.getDrawable(BaseApp.instance, R.drawable.ic_apk_launcher_icon);
      }

      ApkInfoViewModel viewModel = this.viewModel;
      if (viewModel != null) {
        // The size shown is the source file's size, not the size of any local copy.
        ApkInfoViewModel.populate(viewModel, icon, source.getSize(), apkInfo);
      }

      PackageInfo installedPkg;
      // Any failure, including the package not being installed, is treated as "not installed".
      // populateInstalled then leaves the installed-package rows hidden.
      try {
        installedPkg =
            BaseApp.instance.getPackageManager().getPackageInfo(apkInfo.packageName, 0);
      } catch (Exception e) {
        installedPkg = null;
      }

      viewModel = this.viewModel;
      if (viewModel != null) {
        ApkInfoViewModel.populateInstalled(viewModel, installedPkg);
      }

      // rule match
      new Yara();

      long cdSize = zipInfo.getZipCentralDirectorySizeBytes();
      // getByteBuffer takes an int length, so a central directory over Integer.MAX_VALUE bytes is
      // rejected instead of being truncated by the cast.
      if (cdSize > Integer.MAX_VALUE) {
        throw new ApkException("ZIP Central Directory too large: " + cdSize);
      }
      ByteBuffer cdBuffer = dataSource.getByteBuffer(zipInfo.getZipCentralDirectoryOffset(), (int) cdSize);

      // prepare
      context = BaseApp.instance;
      // On first use, the rules are copied from the bundled yr/apk.ya asset into rule storage,
      // creating the directory if needed. An IOException during the copy is swallowed and the scan
      // below still runs.
      File rulesFile = RuleStorage.apkRulesFile;
      if (!rulesFile.exists()) {
        File rulesDir = RuleStorage.rulesDir;
        if (!rulesDir.exists()) {
          rulesDir.mkdirs();
        }

        try {
          InputStream is = context.getAssets().open("yr/apk.ya");
          IoUtils.copy(is, new FileOutputStream(rulesFile));
        } catch (IOException ignore) {
        }
      }
      // The APK rules run against the raw central-directory bytes, meaning entry names and
      // metadata rather than file contents. Matches are reported to an ActionHandler bound to this
      // task.
      Yara.scan(rulesFile, cdBuffer.array(), new ActionHandler(4, this));

      // handle native libs
      scanNativeLibraries(dataSource, zipInfo);

      // finish scan
      ApkInfoViewModel viewModelFinal = this.viewModel;
      // Runs after the library scan, even a cancelled one, so the identifier list includes matches
      // from both scans.
      if (viewModelFinal != null) {
        ApkInfoViewModel.populateRules(viewModelFinal, packager);
      }
    }
  }


  @Override
  public final int getOperationType() {
    return 9;
  }

  @Override
  public final void cleanup() {
    // Only raises the flag. Running work notices it after extraction or on the next RuleCollector
    // callback.
    cancelled = true;
  }

  @Override
  public final void onFinished() {
    // Dropping the view model first means any later update from this task is skipped. An error
    // recorded during the background work is then shown on the current activity.
    viewModel = null;
    if (error != null) {
      AppUtils.showExceptionDialog(BaseApp.currentActivity, error);
    }
  }

  /**
   * Groups native-library entries by ABI and drops entries in other ABIs that share a name with
   * the preferred ABI. The rest are extracted to a temporary directory and scanned with the ELF
   * rules, with matches landing in packager.soRules. Meanwhile apkId shows an "analyzing" text,
   * which populateRules later replaces.
   */
  public final void scanNativeLibraries(com.android.apksig.util.DataSource dataSource, ZipSections zipInfo)
      throws ApkException, IOException {
    ApkInfoViewModel viewModel = this.viewModel;
    if (viewModel != null) {
      viewModel.apkId.setValue(AppUtils.getString2(R.string.apk_id_analyzing));
    }

    Collection<String> entries =
        ApkParser.listNativeLibs(dataSource, zipInfo, new PathFilter(3));

    Map<String, Map<String, String>> entriesByAbi = new HashMap();
    for (String entryName : entries) {
      // Group 1 of the pattern is the ABI key and group 2 is the key within that ABI. Entries that
      // don't match are never grouped, so they are never excluded and are still analyzed.
      Matcher matcher = ApkIcons.nativeLibPattern.matcher(entryName);
      if (matcher.matches()) {
        entriesByAbi
            .computeIfAbsent(matcher.group(1), new ContainerFactory(0))
            .put(matcher.group(2), entryName);
      }
    }

    // libraries of other ABIs that duplicate the preferred ABI's ones are skipped
    Set<String> excludedEntries = new HashSet<>();
    // If no grouped ABI appears in SUPPORTED_ABIS, bestAbi stays null and nothing is excluded.
    String bestAbi = null;
    Map<String, String> selectedEntries = null;
    for (String abi : SUPPORTED_ABIS) {
      Map<String, String> abiEntries = entriesByAbi.get(abi);
      if (abiEntries != null) {
        bestAbi = abi;
        selectedEntries = abiEntries;
        break;
      }
    }

    if (bestAbi != null) {
      // Example: armeabi-v7a has libfoo and libbar, while arm64-v8a has libfoo and libbaz. The
      // arm64 libfoo is excluded and libbaz is kept.
      for (Map.Entry<String, Map<String, String>> abiEntry : entriesByAbi.entrySet()) {
        String abi = abiEntry.getKey();
        if (!bestAbi.equals(abi)) {
          Map<String, String> otherAbiEntries = abiEntry.getValue();
          for (Map.Entry<String, String> otherEntry : otherAbiEntries.entrySet()) {
            if (selectedEntries.containsKey(otherEntry.getKey())) {
              excludedEntries.add(otherEntry.getValue());
            }
          }
        }
      }
    }

    // Keeps the listing order of the original entries, minus the excluded ones.
    ArrayList<String> entriesToAnalyze = new ArrayList<>();
    for (String entryName : entries) {
      if (!excludedEntries.contains(entryName)) {
        entriesToAnalyze.add(entryName);
      }
    }

    // The temporary directory is named after the source and is closed in the finally block on
    // every exit, including the early return on cancellation.
    ArchiveItem node = BaseApp.instance.getTempDirScheduler().createTempDir(source.name);
    try {
      LinkedHashMap<File, String> fileGroups = new LinkedHashMap<>();
      // fileGroups is filled through the extraction callback holder. RuleCollector later uses
      // fileGroups.get(file) as the soRules key for each match.
      ApkParser.extractEntries(
          dataSource,
          zipInfo,
          new aterm.terminal.MultiRoleHolder(this, node, fileGroups),
          entriesToAnalyze);
      // A cancellation during extraction skips the ELF scan entirely.
      if (cancelled) return;

      Context context = BaseApp.instance;
      // Same first-use copy as the APK rules, this time from yr/elf.ya. Copy failures are
      // swallowed here too.
      File elfRulesFile = RuleStorage.elfRulesFile;
      if (!elfRulesFile.exists()) {
        File rulesDir = RuleStorage.rulesDir;
        if (!rulesDir.exists()) {
          rulesDir.mkdirs();
        }

        try {
          InputStream is = context.getAssets().open("yr/elf.ya");
          IoUtils.copy(is, new FileOutputStream(elfRulesFile));
        } catch (IOException ignore) {
        }
      }

      // Files are scanned in fileGroups insertion order.
      Yara.scanFiles(elfRulesFile, fileGroups.keySet(), new RuleCollector(this, fileGroups));
    } finally {
      node.close();
    }
  }
}
