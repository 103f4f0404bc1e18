/*
 * Configures Glide for the app. applyOptions puts the disk cache in a temp directory, falling back
 * to the app's files directory, and caps the memory cache, bitmap pool and source threads.
 * registerComponents adds loaders for the icon models and decoders for animated images, then trims
 * the list of image header parsers.
 */
package com.dratenex.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.vfs.ArchiveItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.dratenex.base.BaseApp;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import app.icon.ThumbnailModel;
import app.icon.ResolveInfoModel;
import app.image.decode.CompositeDecoder;
import app.image.decode.FrameDecoder;
import app.image.decode.TypedDecoder;
import app.ui.shape.MultiCallbackHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

import app.actions.ActionDispatcher2;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import mao.commons.images.FrameSequenceDrawable;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
    /**
     * A "glide-cache" temp directory is used only while its state flag is true; a false flag
     * throws, and that or any other exception falls back to glide_cache under getFilesDir.
     */
    private String getDiskCacheDir(Context context) {
        String baseDir;
        try {
            final ArchiveItem item = BaseApp.instance.getTempDirScheduler().createTempDir("glide-cache");

            if (((AtomicBoolean) item.state).get()) {
                baseDir = ((File) item.target).getAbsolutePath();
            } else {
                throw new IOException("Temp directory closed");
            }

        } catch (Exception e) {
            baseDir = new File(context.getFilesDir(), "glide_cache").getAbsolutePath();
        }

        return baseDir;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // enable disk cache
        int preferredSize = 100 * 1024 * 1024; // 100mb
        // The cache is capped at 100 × 1024 × 1024 = 104,857,600 bytes; the directory reaches
        // DiskLruCacheFactory through an ActionDispatcher2.
        builder.setDiskCache(new DiskLruCacheFactory(new ActionDispatcher2(25, getDiskCacheDir(context)), preferredSize));

        // set cache size
        builder.setMemoryCache(new LruResourceCache(1024 * 1024 * 2));
        // The memory cache above holds 2 × 1024 × 1024 = 2,097,152 bytes, and the bitmap pool
        // holds 1,048,576 bytes.
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(1024 * 1024));

        {
            // set executor
            GlideExecutor.UncaughtThrowableStrategy strategy = GlideExecutor.UncaughtThrowableStrategy.DEFAULT;
            if (TextUtils.isEmpty("source")) {
                throw new IllegalArgumentException("Name must be non-null and non-empty, but given: " + "source");
            }
            // Two threads load sources; uncaught throwables go to Glide's default strategy.
            builder.setSourceExecutor(GlideExecutor.newSourceBuilder().setThreadCount(2).setUncaughtThrowableStrategy(strategy).build());
        }

        // 6 is android.util.Log.ERROR, so only error messages from Glide are logged.
        builder.setLogLevel(6);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, Registry registry) {
        // icons
        registry.append(ThumbnailModel.class, InputStream.class, new pd.IconLoaderFactory(13));
        // App icons from ResolveInfoModel load as streams through MultiCallbackHelper; append puts
        // each component after any registered earlier for the same types.
        registry.append(ResolveInfoModel.class, InputStream.class, new MultiCallbackHelper());

        // animated image decoders
        registry.append(InputStream.class, Drawable.class, new TypedDecoder(1));
        registry.append(ByteBuffer.class, Drawable.class, new TypedDecoder(0));
        // The frame-sequence decoders share Glide's bitmap pool, and the stream one also uses its
        // array pool.
        registry.append(InputStream.class, FrameSequenceDrawable.class,
                new CompositeDecoder(glide.getBitmapPool(), glide.getArrayPool()));
        registry.append(ByteBuffer.class, FrameSequenceDrawable.class,
                new FrameDecoder(glide.getBitmapPool()));

        // drop the second registered entry
        ArrayList old = (ArrayList) registry.getImageHeaderParsers();
        // With fewer than two parsers the list is left as it is.
        if (old.size() >= 2) {
            old.remove(1);
        }
    }
}
