/*
 * Builds a folder thumbnail by tinting the incoming bitmap with the theme's folder icon colour.
 * When ApkIcons.getInstalledApps has an entry under the folder's name, it also draws that app's
 * icon over the tinted folder. The cache key, equals and hashCode all use the folder path and a
 * data version, so changing either one gives a new cached result.
 */
package app.icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.files.ApkIcons;
import app.files.AppUtils;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import app.vfs.FilePath;

import in.mfile.R;

import java.security.MessageDigest;
import java.util.HashMap;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class FolderIconTransformation extends BitmapTransformation {
    public final int dataVersion;
    public final FilePath model;
    public final PackageManager packageManager;
    public final int iconColor;

    public FolderIconTransformation(Context context, FilePath model, int i) {
        this.packageManager = context.getPackageManager();
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        // The colour is resolved once here, so the tint follows the theme of the context passed to
        // the constructor.
        theme.resolveAttribute(R.attr.iconColorFolder, typedValue, true);
        this.iconColor = typedValue.data;
        this.model = model;
        this.dataVersion = i;
    }

    @Override // Key
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(this.model.getPath().getBytes(Key.CHARSET));
        int i = this.dataVersion;
        // Only the low 16 bits of the version go into the key, low byte first: version 258 adds
        // the bytes 2 and 1.
        messageDigest.update((byte) (i & 255));
        messageDigest.update((byte) ((i >> 8) & 255));
    }

    @Override // BitmapTransformation
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int width, int height) {
        // The output is a new width by height ARGB_8888 bitmap from the pool. The source is drawn
        // at its own size from the top-left corner.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_ATOP keeps the source's alpha and replaces its colour, so transparent areas stay
        // transparent.
        paint.setColorFilter(new PorterDuffColorFilter(this.iconColor, PorterDuff.Mode.SRC_ATOP));
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        PackageItemInfo info = (ApplicationInfo) ((HashMap) ApkIcons.getInstalledApps(this.packageManager)).get(this.model.name);
        Drawable loadIcon = info == null ? null : info.loadIcon(this.packageManager);
        if (loadIcon == null) {
            // Detaching the bitmap leaves the canvas with no reference to the returned result.
            canvas.setBitmap(null);
            return result;
        }
        // the app icon goes into the bottom-right quarter of the tinted folder
        canvas.drawBitmap(Bitmap.createScaledBitmap(AppUtils.drawableToBitmap(loadIcon), width / 2, height / 2, true), width / 2, height / 2, null);
        canvas.setBitmap(null);
        return result;
    }

    @Override // Key
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FolderIconTransformation.class != obj.getClass()) {
            return false;
        }
        FolderIconTransformation folderIconTransformation = (FolderIconTransformation) obj;
        // Compares the same two inputs that make up the disk cache key: the data version, and the
        // model checked through isSame.
        return this.dataVersion == folderIconTransformation.dataVersion && this.model.isSame(folderIconTransformation.model);
    }

    @Override // Key
    public final int hashCode() {
        return (this.model.hash * 31) + this.dataVersion;
    }
}
