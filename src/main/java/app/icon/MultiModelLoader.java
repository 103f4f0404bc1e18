/*
 * Glide model loader with three modes chosen by kind. Kind 0 turns a ResolveInfoModel into an icon
 * fetch keyed by activity name. Kind 1 serves a byte array through AppIconFetcher. Any other kind
 * serves a File through FileFetcher. The config object is the PackageManager for kind 0 and the
 * DataConverter for the others.
 */
package app.icon;

import android.content.pm.PackageManager;

import java.io.File;

import com.bumptech.glide.signature.ObjectKey;

import loader.DataConverter;
import loader.FileFetcher;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.Options;

public final class MultiModelLoader implements ModelLoader {
    public final Object config;
    public final int kind;

    public MultiModelLoader(int i, Object obj) {
        this.kind = i;
        this.config = obj;
    }

    @Override // ModelLoader
    public final boolean handles(Object obj) {
        switch (this.kind) {
            case 0:
                ResolveInfoModel resolveInfoModel = (ResolveInfoModel) obj;
                return true;
            case 1:
                byte[] bArr = (byte[]) obj;
                return true;
            default:
                File file = (File) obj;
                return true;
        }
    }

    @Override // ModelLoader
    public final LoadData buildLoadData(Object obj, int width, int height, Options options) {
        switch (this.kind) {
            case 0:
                ResolveInfoModel resolveInfoModel = (ResolveInfoModel) obj;
                return new LoadData(new ObjectKey(resolveInfoModel.resolveInfo.activityInfo.name), new AppIconFetcher(0, (PackageManager) this.config, resolveInfoModel));
            case 1:
                byte[] bArr = (byte[]) obj;
                // ObjectKey on an array compares by identity, so only the same array instance hits
                // the cache.
                return new LoadData(new ObjectKey(bArr), new AppIconFetcher(1, bArr, (DataConverter) this.config));
            default:
                File file = (File) obj;
                return new LoadData(new ObjectKey(file), new FileFetcher(file, (DataConverter) this.config));
        }
    }
}
