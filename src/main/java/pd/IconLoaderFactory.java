/*
 * A Glide model loader that accepts ThumbnailModel and serves it through IconFetcher; one object
 * is both the factory and the loader it builds.
 */
package pd;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import app.icon.ThumbnailModel;

/**
 * Glide loader of file icons and thumbnails: turns a ThumbnailModel into an image stream (see
 * IconFetcher). kind is the role number of the merged class this came from; the icon loader is
 * kind 13.
 */
public final class IconLoaderFactory implements ModelLoaderFactory, ModelLoader {
    public final int kind;

    public IconLoaderFactory(int kind) {
        this.kind = kind;
    }

    @NonNull
    @Override
    public ModelLoader build(@NonNull MultiModelLoaderFactory multiFactory) {
        // It holds no per-build state, so Glide gets this same instance back as its loader.
        return this;
    }

    @Override
    public void teardown() {
    }

    @Override
    public LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull Options options) {
        // the model's equals covers path, modification time and size, so a changed file reloads
        return new LoadData(new ObjectKey(model), new IconFetcher((ThumbnailModel) model));
    }

    @Override
    public boolean handles(@NonNull Object model) {
        // Glide asks this before buildLoadData, so the cast there only sees ThumbnailModel
        // instances.
        return model instanceof ThumbnailModel;
    }
}
