package app.icon;

import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Options subclass that narrows every chained call's return type so call chains keep this type.
 */
public final class AppRequestOptions extends RequestOptions {
    @Override
    public final BaseRequestOptions a(BaseRequestOptions options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final BaseRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public final BaseRequestOptions c_3() {
        return (AppRequestOptions) super.c_3();
    }

    @Override
    public final Object clone() {
        // clone goes through c_3 so the copy keeps this subclass.
        return (AppRequestOptions) super.c_3();
    }

    @Override
    public final BaseRequestOptions decode(Class cls) {
        return (AppRequestOptions) super.decode(cls);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        // Sets the downsample option directly instead of calling super.
        return (AppRequestOptions) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final BaseRequestOptions i() {
        // Sets the flag on this instance and returns it without copying.
        this.r = true;
        return this;
    }

    @Override
    public final BaseRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public final BaseRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public final BaseRequestOptions l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions o(int i) {
        return (AppRequestOptions) super.o(i);
    }

    @Override
    public final BaseRequestOptions p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public final BaseRequestOptions signature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public final BaseRequestOptions u() {
        return (AppRequestOptions) super.u();
    }

    @Override
    public final BaseRequestOptions theme(Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    public final BaseRequestOptions y() {
        return (AppRequestOptions) super.y();
    }

    /**
     * Typed alias of a, for merging plain options into this type.
     */
    public final AppRequestOptions merge(RequestOptions options) {
        return (AppRequestOptions) super.a(options);
    }
}
