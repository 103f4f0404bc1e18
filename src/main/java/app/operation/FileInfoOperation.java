/*
 * Gathers details for a file-info view in the background, publishing them as observable property
 * changes and as DispatchTasks sent through post. For the first file it records the modification
 * time. Where the file system provider sets flag bit 1, it also records the stat mode, owner and
 * group. For every file it totals sizes and counts through a ScanStatsReporter. For a single
 * selection that matches the APK or image name patterns, it adds package or dimension data. The
 * mode, owner and group fields are volatile, since they are written by this background work.
 */
package app.operation;

import app.archive.DispatchListener;
import androidx.exifinterface.media.ExifInterface;
import app.files.MimeTypes;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import app.task.DispatchTask;

import com.google.android.material.datepicker.TwoIntsAndObject;
import com.dratenex.base.BaseApp;
import com.dratenex.files.operations.AbstractOperation;
import com.dratenex.files.operations.OperationProgress;

import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import java.util.List;

public final class FileInfoOperation extends AbstractOperation {
    public final List files;
    public volatile boolean cancelled;
    public final PackageManager packageManager;
    public TwoIntsAndObject imageInfo;
    public volatile int mode;
    /**
     * uid and gid stay -1 when the provider lacks flag bit 1 or stat returns null.
     */
    public volatile int uid = -1;
    public volatile int gid = -1;
    public boolean apkChecked;
    public boolean exifChecked;
    public long modifiedTime;

    public FileInfoOperation(List files) {
        super(null);
        this.files = files;
        this.packageManager = BaseApp.instance.getPackageManager();
    }

    @Override
    public final int getOperationType() {
        return 9;
    }

    @Override
    public final void doInBackground() {
        // An empty list ends the run with nothing reported.
        var file = files.isEmpty() ? null : (FilePath) files.get(0);

        if (file == null) return;

        var modified = file.lastModified();
        // Notifies only when the time differs from the stored value, which starts at 0.
        if (modifiedTime != modified) {
            modifiedTime = modified;
            notifyPropertyChanged(94);
        }

        post(new DispatchTask(3, this, file));
        // Retrieve file statistics for the first file
        var resolved = FileSystemRegistry.lookup(file);
        // Bit 1 of the provider's flags gates the stat call. When it is clear, mode, uid and gid
        // keep their defaults.
        if ((resolved.provider.getFlags(resolved.root, file) & 1) == 1) {
            var stat = file.stat();
            if (stat != null) {
                this.mode = stat.st_mode;

                this.uid = stat.st_uid;
                this.gid = stat.st_gid;
                // Dispatch file statistics to task handler
                post(new DispatchTask(4, this, stat));
            }
        }
        // Compute file and directory statistics for all files
        var reporter = new ScanStatsReporter(this);
        var statsListener = new OperationProgress(null);
        // Every walk feeds the same reporter, so the published totals cover all selected files at
        // once.
        for (FilePath current : (List<FilePath>) files) {
            current.walk(new DispatchListener(4, statsListener, reporter));
        }
        reporter.publish();

        // Process single selected file for additional metadata
        if (files.size() == 1) {
            var filePath = (FilePath) files.get(0);
            var name = filePath.name;

            // Extract APK package information
            if (MimeTypes.apkExtensions.matcher(name).matches()) {
                var sourceFile = filePath.getCanonicalFile().getPath();
                var info = packageManager.getPackageArchiveInfo(sourceFile, 0);
                if (info != null) {
                    var appInfo = info.applicationInfo;

                    // PackageManager needs these paths set on an archive's ApplicationInfo before
                    // it can load the archive's label or icon.
                    appInfo.sourceDir = sourceFile;

                    appInfo.publicSourceDir = sourceFile;

                    notifyPropertyChanged(86);
                    notifyPropertyChanged(5);
                    notifyPropertyChanged(167);
                }
            } else if (MimeTypes.imageExtensions.matcher(name).matches()) {
                // The descriptor is closed by try-with-resources. Any failure, including a file
                // that cannot be opened, is swallowed so the decode fallback can run.
                try (var pfd = filePath.openFileDescriptor("r")) {
                    var exifReader = new ExifInterface(pfd.getFileDescriptor());
                    var width = exifReader.getAttributeInt("ImageWidth", -1);
                    var height = exifReader.getAttributeInt("ImageLength", -1);
                    var date = exifReader.getAttribute("DateTime");
                    // Both dimensions must be positive, or imageInfo stays null. For example, an
                    // image without EXIF size tags reads -1 and falls through to the decode.
                    this.imageInfo = width > 0 && height > 0 ? new TwoIntsAndObject(width, height, date) : null;
                } catch (Exception ignore) {
                }

                // The fallback decodes the whole image just to learn its size, and records no
                // date. A stream that yields no bitmap throws inside the try and leaves imageInfo
                // null.
                if (this.imageInfo == null) {
                    try {
                        var resource = FileSystemRegistry.lookup(filePath);
                        try (var inputStream = resource.provider.openInputStream(resource.root, filePath)) {
                            var bitmap = BitmapFactory.decodeStream(inputStream);
                            this.imageInfo = new TwoIntsAndObject(bitmap.getWidth(), bitmap.getHeight(), null);
                        }
                    } catch (Exception ignore) {
                    }
                }

                // These are sent whether or not a size was found, so observers read imageInfo
                // either way.
                notifyPropertyChanged(83);
                notifyPropertyChanged(84);
                notifyPropertyChanged(82);
            }
        }
    }

    @Override
    public final void cleanup() {
        cancelled = true;
    }

    /**
     * Runs the collection on the operation executor; the caller registers callback first, so it
     * hears every property change.
     */
    public final void start(androidx.databinding.Observable.OnPropertyChangedCallback callback) {
        com.dratenex.files.operations.OperationRunner.execute(this);
    }
}
