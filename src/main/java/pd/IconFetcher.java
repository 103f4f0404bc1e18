/*
 * Produces the byte stream Glide decodes into a file's thumbnail. loadData calls open, which picks
 * a source from the file name's extension. For an APK it uses the installed app's icon when the
 * path is in the installed-apps map, otherwise the icon read from the archive. For a video it uses
 * one frame, and for anything else the file's own bytes. The opened stream is kept in a field so
 * cleanup can close it once Glide has decoded it.
 */
package pd;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import com.dratenex.base.BaseApp;

import java.io.IOException;
import java.io.InputStream;

import app.files.ApkIcons;
import app.files.AppUtils;
import app.files.MimeTypes;
import app.icon.ThumbnailModel;
import app.ui.util2.FileDescriptors;

/**
 * Reads the image shown for a file: an APK's icon (the installed app's, else the one in the
 * archive), a frame of a video, or the bytes of an image file.
 */
public final class IconFetcher implements DataFetcher {
    public final ThumbnailModel model;
    /**
     * Set by loadData and closed by cleanup; it stays null until a load has opened something.
     */
    public InputStream stream;

    public IconFetcher(ThumbnailModel model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback callback) {
        try {
            // A null result means the source had no image, which is reported as a failure naming
            // the path rather than handed on as data.
            this.stream = open();
            if (this.stream == null) {
                callback.onLoadFailed(new IOException("No icon: " + this.model.file.getPath()));
            } else {
                callback.onDataReady(this.stream);
            }
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    public InputStream open() throws Exception {
        String name = this.model.file.name;
        if (MimeTypes.apkExtensions.matcher(name).matches()) {
            PackageManager pm = BaseApp.instance.getPackageManager();
            // The installed-apps map is looked up by the file's path, so only an APK at the same
            // path as an installed app takes this branch.
            ApplicationInfo installed = (ApplicationInfo) ApkIcons.getInstalledApps(pm).get(this.model.file.getPath());
            if (installed != null) {
                Drawable icon = installed.loadIcon(pm);
                // A missing drawable yields null, which loadData turns into a failure.
                return icon == null ? null : AppUtils.bitmapToInputStream(AppUtils.drawableToBitmap(icon));
            }
            return ApkIcons.getIconStream(BaseApp.instance, this.model.file);
        }
        if (MimeTypes.videoExtensions.matcher(name).matches()) {
            ParcelFileDescriptor descriptor = FileDescriptors.openDescriptor(this.model.file, null);
            if (descriptor == null) {
                return null;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(descriptor.getFileDescriptor());
                // With no time argument the retriever chooses the frame, and the frame becomes a
                // stream before the finally block releases the retriever and closes the
                // descriptor.
                Bitmap frame = retriever.getFrameAtTime();
                return frame == null ? null : AppUtils.bitmapToInputStream(frame);
            } finally {
                retriever.release();
                descriptor.close();
            }
        }
        return this.model.file.openInputStream();
    }

    @Override
    public void cleanup() {
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
