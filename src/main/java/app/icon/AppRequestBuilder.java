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

/**
 * Builder subclass that narrows every chained call's result to this type.
 */
public final class AppRequestBuilder extends RequestBuilder {
    @Override
    public final RequestBuilder A_2(BaseRequestOptions options) {
        return (AppRequestBuilder) super.A_2(options);
    }

    @Override
    public final RequestBuilder C_2() {
        return (AppRequestBuilder) super.C_2();
    }

    @Override
    public final RequestBuilder F() {
        return (AppRequestBuilder) super.F();
    }

    @Override
    public final RequestBuilder load(Object obj) {
        // Delegates to H, so loading any model goes through the same path.
        return (AppRequestBuilder) H(obj);
    }

    @Override
    public final RequestBuilder I(RequestBuilder builder) {
        return (AppRequestBuilder) super.I(builder);
    }

    @Override
    public final BaseRequestOptions a(BaseRequestOptions options) {
        // a and A_2 share the same implementation and must stay in step.
        return (AppRequestBuilder) super.A_2(options);
    }

    @Override
    public final BaseRequestOptions c_3() {
        return (AppRequestBuilder) super.C_2();
    }

    @Override
    public final Object clone() {
        // clone copies through C_2 so the copy keeps this subclass.
        return (AppRequestBuilder) super.C_2();
    }

    @Override
    public final BaseRequestOptions decode(Class cls) {
        return (AppRequestBuilder) super.decode(cls);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final BaseRequestOptions i() {
        // Sets the flag in place with no copy, as in the options class.
        this.r = true;
        return this;
    }

    @Override
    public final BaseRequestOptions j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public final BaseRequestOptions k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public final BaseRequestOptions l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions o(int i) {
        return (AppRequestBuilder) super.o(i);
    }

    @Override
    public final BaseRequestOptions p() {
        return (AppRequestBuilder) super.p();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public final BaseRequestOptions signature(Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    @Override
    public final BaseRequestOptions u() {
        return (AppRequestBuilder) super.u();
    }

    @Override
    public final BaseRequestOptions theme(Resources.Theme theme) {
        return (AppRequestBuilder) super.theme(theme);
    }

    @Override
    public final BaseRequestOptions y() {
        return (AppRequestBuilder) super.y();
    }

    @Override
    public final RequestBuilder z() {
        return (AppRequestBuilder) super.z();
    }

    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    public final AppRequestBuilder applyOptions(BaseRequestOptions options) {
        return (AppRequestBuilder) super.A_2(options);
    }

    /**
     * Despite its name this sets the signature key, which changes cache identity.
     */
    public final AppRequestBuilder setTransform(Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    public final AppRequestBuilder thumbnail(AppRequestBuilder appRequestBuilder) {
        // Typed wrapper for setting a thumbnail request.
        return (AppRequestBuilder) super.I(appRequestBuilder);
    }
}
