package com.dratenex.nmm;

import android.content.Intent;

import com.dratenex.protect.NativeUtil;

import app.vfs.FilePath;

/**
 * Observer with three loosely typed slots; kind tells the native code how to cast them.
 */
public final class ResultObserver2 implements androidx.lifecycle.Observer {
  public final int kind;
  public final Object third;
  public final Object first;
  public final Object second;

  static {
    NativeUtil.classesInit0(231);
  }

  /**
   * Note the slots: intent goes to third, context to first.
   */
  public ResultObserver2(Intent intent, androidx.appcompat.app.AppCompatActivity context, FilePath path) {
    this.kind = 3;
    this.third = intent;
    this.first = context;
    this.second = path;
  }

  /**
   * Here the live data is second and the path third, unlike the other constructor.
   */
  public ResultObserver2(androidx.lifecycle.MutableLiveData liveData, FilePath path, TextEditorActivity activity) {
    this.kind = 2;
    this.second = liveData;
    this.third = path;
    this.first = activity;
  }

  public ResultObserver2(Object first, Object second, Object third, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void onChanged(Object value) {
    switch (kind) {
      case 3: {
        // The file's association, or null: an app kept with "Always" opens it at once; with none,
        // the file manager mounts an archive as a folder, and any other file goes to the open-with
        // sheet, which lists the apps that take it.
        Intent intent = (Intent) third;
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) first;
        FilePath path = (FilePath) second;
        app.model.Association association = (app.model.Association) value;
        if (association != null && association.isDefault) {
          intent.setClassName(association.packageName, association.className);
          app.ui.util2.FileDescriptors.startActivityWithFile(activity, intent, path);
          return;
        }
        if (activity instanceof com.dratenex.files.ui.FileManagerActivity
            && app.files.MimeTypes.archiveExtensions.matcher(path.name).matches()) {
          // The extension names the mount scheme where one has it (zip, 7z, gz...); "archive"
          // detects the format.
          String extension = app.files.MimeTypes.getExtension(path.name);
          app.mount.MountScheme scheme = app.mount.MountScheme.SCHEMES.get(extension);
          android.net.Uri uri = new android.net.Uri.Builder()
              .scheme(scheme != null && scheme.ordinal() >= app.mount.MountScheme.ARCHIVE.ordinal() && scheme != app.mount.MountScheme.ARSCEDIT ? extension : "archive")
              .path(path.getPath()).build();
          com.dratenex.files.operations.OperationRunner.execute(new app.archive.ArchiveUriBrowser(
              activity, path, uri, ((com.dratenex.files.ui.FileManagerActivity) activity).navigator));
          return;
        }
        if (!activity.isFinishing()) {
          app.picker.PickerDialogFragment.Z(path, intent, null, false).show(activity.getSupportFragmentManager(), "file_open_bottom_sheet");
        }
        return;
      }
      case 5: {
        // The bookmarks, read after the file chooser replaced a saved device (FileOperationObserver
        // kind 0): each one under the device's old place moves to the same place under its new
        // one and is saved again, as the drawer re-points its bookmarks when it edits a device.
        FilePath oldPath = (FilePath) first;
        FilePath newPath = (FilePath) second;
        for (app.model.Record bookmark : (java.util.List<app.model.Record>) value) {
          FilePath root = android.text.TextUtils.isEmpty(bookmark.checksum)
              ? app.vfs.FileSystemRegistry.rootPath : app.vfs.FileSystemRegistry.parse(bookmark.checksum);
          if (root.isUnder(oldPath)) {
            bookmark.checksum = newPath.resolve(root.getRelativePath(oldPath)).getPath();
            ((app.actions.ActionDispatcher) third).query(bookmark);
          }
        }
        return;
      }
      default:
        throw new UnsupportedOperationException("ResultObserver2 kind " + kind);
    }
  }
}
