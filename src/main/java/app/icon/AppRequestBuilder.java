/*
 * Subclass of Glide's RequestBuilder whose overrides call the parent and cast the result back to
 * AppRequestBuilder, so a chain of option calls keeps this type. The casts hold because these
 * parent methods return this builder or a clone of it. C_2, a, c_3, applyOptions, setTransform and
 * the typed thumbnail are extra aliases that reach the same parent calls as clone, apply,
 * signature and thumbnail.
 */
package app.icon;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

import com.bumptech.glide.request.BaseRequestOptions;

public final class AppRequestBuilder extends RequestBuilder {
    @Override
    public final RequestBuilder apply(BaseRequestOptions options) {
        return (AppRequestBuilder) super.apply(options);
    }

    /**
     * Clones through the parent; clone() routes through this method, so both return the same kind
     * of copy.
     */
    public final RequestBuilder C_2() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    protected final RequestBuilder getDownloadOnlyRequest() {
        return (AppRequestBuilder) super.getDownloadOnlyRequest();
    }

    @Override
    public final RequestBuilder load(Object obj) {
        return (AppRequestBuilder) super.load(obj);
    }

    @Override
    public final RequestBuilder thumbnail(RequestBuilder builder) {
        return (AppRequestBuilder) super.thumbnail(builder);
    }

    /**
     * Same as apply, but typed as BaseRequestOptions.
     */
    public final BaseRequestOptions a(BaseRequestOptions options) {
        return (AppRequestBuilder) super.apply(options);
    }

    public final BaseRequestOptions c_3() {
        return (AppRequestBuilder) super.clone();
    }

    /**
     * Delegating here keeps a single cloning path for every clone alias.
     */
    @Override
    public final RequestBuilder clone() {
        return (AppRequestBuilder) C_2();
    }

    @Override
    public final RequestBuilder decode(Class cls) {
        return (AppRequestBuilder) super.decode(cls);
    }

    @Override
    public final RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    /**
     * Calls this class's set with the downsample option key instead of the parent's downsample, so
     * the returned object comes through set's cast.
     */
    @Override
    public final RequestBuilder downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder) set(DownsampleStrategy.OPTION, strategy);
    }

    /**
     * Returns this directly, because locking does not change the object and needs no cast.
     */
    @Override
    public final RequestBuilder lock() {
        super.lock();
        return this;
    }

    @Override
    public final RequestBuilder optionalCenterCrop() {
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final RequestBuilder optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final RequestBuilder optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public final RequestBuilder override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public final RequestBuilder placeholder(int i) {
        return (AppRequestBuilder) super.placeholder(i);
    }

    @Override
    public final RequestBuilder centerCrop() {
        return (AppRequestBuilder) super.centerCrop();
    }

    @Override
    public final RequestBuilder set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public final RequestBuilder signature(Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    @Override
    public final RequestBuilder dontAnimate() {
        return (AppRequestBuilder) super.dontAnimate();
    }

    @Override
    public final RequestBuilder theme(Resources.Theme theme) {
        return (AppRequestBuilder) super.theme(theme);
    }

    @Override
    public final RequestBuilder fitCenter() {
        return (AppRequestBuilder) super.fitCenter();
    }

    @Override
    public final RequestBuilder autoClone() {
        return (AppRequestBuilder) super.autoClone();
    }

    /**
     * Passes the arguments straight to RequestBuilder; AppRequestManager.as creates instances with
     * its own Glide, manager and context.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    /**
     * Same parent call as apply, but the return type is AppRequestBuilder, so callers need no
     * cast.
     */
    public final AppRequestBuilder applyOptions(BaseRequestOptions options) {
        return (AppRequestBuilder) super.apply(options);
    }

    /**
     * Sets the request signature key, the same as signature(key).
     */
    public final AppRequestBuilder setTransform(Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    /**
     * Java picks this overload over the RequestBuilder one when the argument's static type is
     * AppRequestBuilder; both end in the parent thumbnail.
     */
    public final AppRequestBuilder thumbnail(AppRequestBuilder appRequestBuilder) {
        return (AppRequestBuilder) super.thumbnail(appRequestBuilder);
    }
}
