/*
 * Observable state for the APK info screen, plus the ApkAnalysisTask that fills it. The task calls
 * populate, populateInstalled and populateRules in that order from its background work. The
 * package, SDK, size and id rows start shown, while the installed-package rows start hidden and
 * are revealed only when the package is installed. Clearing the model raises the task's cancel
 * flag.
 */
package app.apkinfo;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.ViewModel;

import app.files.AppUtils;

import app.vfs.FileSystemRegistry;
import app.vfs.FilePath;

import in.mfile.R;

import java.util.List;
import java.util.Map;

import mao.commons.libyara.Rule;

import app.support.ApkInfo;

import androidx.databinding.ObservableField;

public final class ApkInfoViewModel extends ViewModel {

  public final ApkAnalysisTask task;
  /**
   * Null until populateRules stores the finished results.
   */
  public ApkPackager packager;

  public final ObservableField appLabel = new ObservableField();
  public final ObservableField icon = new ObservableField();
  public final ObservableField packageAndCode = new ObservableField();

  public final PropertyItem packageNameItem =
      new PropertyItem(AppUtils.getString2(R.string.property_apk_package), true);
  public final PropertyItem sdkLevels =
      new PropertyItem(AppUtils.getString2(R.string.property_apk_sdk_levels), true);
  public final PropertyItem apkSize =
      new PropertyItem(AppUtils.getString2(R.string.property_apk_size), true);
  public final PropertyItem apkId =
      new PropertyItem(AppUtils.getString2(R.string.property_apk_id), true);
  public final PropertyItem installedVersion =
      new PropertyItem(AppUtils.getString2(R.string.property_installed_apk_version_name_code), false);
  public final PropertyItem installedPath =
      new PropertyItem(AppUtils.getString2(R.string.property_installed_apk_path), false);
  public final PropertyItem internalDataPath =
      new PropertyItem(AppUtils.getString2(R.string.property_installed_apk_internal_data_path), false);
  public final PropertyItem uid =
      new PropertyItem(AppUtils.getString2(R.string.property_installed_apk_uid), false);

  public ApkInfoViewModel(FilePath source) {
    this.task = new ApkAnalysisTask(this, source);
  }

  public static void populate(
      ApkInfoViewModel vm, Drawable drawable, long fileSize, ApkInfo apkInfo) {
    vm.icon.set(drawable);
    vm.appLabel.set(apkInfo.label);
    // Builds the long version code: versionCodeMajor goes into the high 32 bits and versionCode is
    // masked into the low 32 as unsigned. For example, major 1 and code 5 give "name(4294967301)".
    vm.packageAndCode.set(
        apkInfo.versionName
            + "("
            + (((long) apkInfo.versionCodeMajor) << 32 | apkInfo.versionCode & 0xffffffffL)
            + ")");
    vm.packageNameItem.setValue(apkInfo.packageName);
    // Shown as a range such as "21 - 33".
    vm.sdkLevels.setValue(apkInfo.minSdkVersion + " - " + apkInfo.targetSdkVersion);
    vm.apkSize.setValue(AppUtils.formatFileSize(fileSize));
  }

  public static void populateInstalled(
      ApkInfoViewModel vm, PackageInfo installedPkg) {
    // A null package leaves every installed row hidden and unchanged.
    if (installedPkg != null) {
      vm.installedVersion.markShown();
      vm.installedVersion.setValue(
          installedPkg.versionName + "(" + installedPkg.versionCode + ")");

      vm.installedPath.markShown();
      // The installed source directory is mapped through the file-system registry, so the path
      // shown is the registry's form of it.
      vm.installedPath.setValue(
          FileSystemRegistry.fromPath(installedPkg.applicationInfo.sourceDir)
              .getPath());

      vm.internalDataPath.markShown();
      vm.internalDataPath.setValue(installedPkg.applicationInfo.dataDir);

      vm.uid.markShown();
      vm.uid.setValue("" + installedPkg.applicationInfo.uid);
    }
  }

  /**
   * Joins the identifiers of every match, space-separated with a trailing space, in the order APK
   * rules, then per-library rules, then dex rules. A rule matched in several groups appears once
   * per group. With no matches, the id row becomes empty, replacing the "analyzing" text.
   */
  public static void populateRules(ApkInfoViewModel vm, ApkPackager packager) {
    vm.packager = packager;
    if (packager != null) {
      PropertyItem apkIdItem = vm.apkId;
      StringBuilder sb = new StringBuilder();
      for (Rule r : packager.apkRules) {
        sb.append(r.identifier).append(" ");
      }
      for (Map.Entry<String, List<Rule>> so : packager.soRules.entrySet()) {
        for (Rule r : so.getValue()) {
          sb.append(r.identifier).append(" ");
        }
      }
      for (Map.Entry<String, List<Rule>> dex : packager.dexRules.entrySet()) {
        for (Rule r : dex.getValue()) {
          sb.append(r.identifier).append(" ");
        }
      }
      apkIdItem.setValue(sb.toString());
    }
  }

  @Override
  public final void onCleared() {
    // Stops the running analysis, which otherwise would keep scanning for a screen that is gone.
    task.cancelled = true;
  }
}
