/*
 * Makes Glide requests use the app's builder and options subclasses. as() creates
 * AppRequestBuilder instances, and setRequestOptions converts plain options into AppRequestOptions
 * before storing them.
 */
package app.icon;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

public final class AppRequestManager extends RequestManager {
    @Override
    public final RequestBuilder as(Class cls) {
        return new AppRequestBuilder(this.glide, this, cls, this.context);
    }

    @Override
    public final RequestBuilder asDrawable() {
        // The parent's asDrawable goes through as(), so the cast finds an AppRequestBuilder.
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public final void setRequestOptions(RequestOptions options) {
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // Merging into a new instance copies the given values, so the stored defaults are
            // always AppRequestOptions.
            super.setRequestOptions(new AppRequestOptions().merge(options));
        }
    }

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
