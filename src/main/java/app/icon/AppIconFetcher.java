/*
 * Fetches raw image data for the loader in one of two modes, chosen by kind. Kind 0 loads an
 * installed activity's icon through the package manager and passes it on as an encoded stream. Any
 * other kind wraps an in-memory byte array as a ByteBuffer or an InputStream, as its DataConverter
 * decides. MultiModelLoader builds each instance and puts different types into the two object
 * fields for each mode, so the constructor arguments must match the kind.
 */
package app.icon;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.files.AppUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import loader.DataConverter;

public final class AppIconFetcher implements DataFetcher {
    /**
     * For kind 0 this is the ResolveInfoModel; for other kinds it is the DataConverter that picks
     * the output type.
     */
    public final Object context;
    public final int kind;
    /**
     * For kind 0 this is the PackageManager used to load the icon; for other kinds it is the byte
     * array.
     */
    public final Object source;

    public AppIconFetcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.source = obj;
        this.context = obj2;
    }

    @Override // DataFetcher
    public final Class getDataClass() {
        switch (this.kind) {
            case 0:
                return InputStream.class;
            default:
                // Delegates to the same converter that picks the wrapper in loadData, so the
                // reported class follows that converter.
                return ((DataConverter) this.context).getDataClass();
        }
    }

    @Override // DataFetcher
    public final DataSource getDataSource() {
        switch (this.kind) {
            case 0:
                ((ResolveInfoModel) this.context).getClass();
                return DataSource.LOCAL;
            default:
                return DataSource.LOCAL;
        }
    }

    @Override // DataFetcher
    public final void cleanup() {
        switch (this.kind) {
        }
    }

    @Override // DataFetcher
    public final void cancel() {
        switch (this.kind) {
        }
    }

    @Override // DataFetcher
    public final void loadData(Priority priority, DataFetcher.DataCallback callback) {
        switch (this.kind) {
            case 0:
                Drawable loadIcon = ((ResolveInfoModel) this.context).resolveInfo.loadIcon((PackageManager) this.source);
                // A missing icon is reported as null data, not as an error.
                callback.onDataReady(loadIcon == null ? null : AppUtils.bitmapToInputStream(AppUtils.drawableToBitmap(loadIcon)));
                return;
            default:
                DataConverter converter = (DataConverter) this.context;
                byte[] bArr = (byte[]) this.source;
                Object data;
                // Converter kind 1 gives a ByteBuffer over the same array without copying it; any
                // other converter kind gives an InputStream.
                switch (converter.kind) {
                    case 1:
                        data = ByteBuffer.wrap(bArr);
                        break;
                    default:
                        data = new ByteArrayInputStream(bArr);
                        break;
                }
                callback.onDataReady(data);
                return;
        }
    }
}
