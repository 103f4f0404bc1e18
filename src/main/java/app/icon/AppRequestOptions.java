/*
 * Subclass of Glide's RequestOptions whose overrides call the parent and cast the result back to
 * AppRequestOptions, so chained option calls keep this type. The casts hold because the parent
 * returns this object or a clone of it. AppRequestManager relies on merge to turn plain options
 * into this type.
 */
package app.icon;

import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions {
    @Override
    public final RequestOptions apply(BaseRequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final RequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    /**
     * Clones through the parent; clone() routes through this method, so both aliases return the
     * same kind of copy.
     */
    public final BaseRequestOptions c_3() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public final RequestOptions clone() {
        return (AppRequestOptions) c_3();
    }

    @Override
    public final RequestOptions decode(Class cls) {
        return (AppRequestOptions) super.decode(cls);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy strategy) {
        // Goes through set with the downsample option key, so the result passes through this
        // class's set cast and not the parent's downsample.
        return (AppRequestOptions) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final RequestOptions lock() {
        // Returns this directly after locking, so no cast is needed.
        super.lock();
        return this;
    }

    @Override
    public final RequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final RequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final RequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public final RequestOptions placeholder(int i) {
        return (AppRequestOptions) super.placeholder(i);
    }

    @Override
    public final RequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public final RequestOptions set(Option option, Object value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public final RequestOptions signature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public final RequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    public final RequestOptions theme(Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    public final RequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    /**
     * Copies the values of the given options onto this object and returns it. Called on a new
     * instance, it turns plain RequestOptions into this subclass.
     */
    public final AppRequestOptions merge(RequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }
}
