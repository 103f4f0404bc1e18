/*
 * Image target for one viewer page, holding its fragment and page index. The callbacks a, h and i
 * and the helpers l and m are all native methods, and NativeUtil.classesInit0 runs when the class
 * is loaded.
 */
package imageviewer;

import android.graphics.drawable.Drawable;

import com.dratenex.protect.NativeUtil;

import target.ImageTarget;

public final class DrawableTarget extends ImageTarget {
    public final int pageIndex;
    public final ImageViewerFragment fragment;

    static {
        NativeUtil.classesInit0(51);
    }

    public DrawableTarget(ImageViewerFragment fragment, int pageIndex) {
        this.pageIndex = pageIndex;
        this.fragment = fragment;
    }

    private final native void l(Drawable drawable);

    private final native void m(Drawable drawable);

    @Override
    public final native void a(Drawable d);

    @Override
    public final native void h(Drawable d);

    @Override
    public final native void i(Object resource);
}
