/*
 * Handles image load errors from a SubsamplingScaleImageView in a native method and keeps the
 * viewer fragment it was made for, while the library's default listener leaves all other events
 * empty.
 */
package imageviewer;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dratenex.protect.NativeUtil;

public final class ImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {
    public final ImageViewerFragment fragment;

    static {
        NativeUtil.classesInit0(52);
    }

    public ImageEventListener(ImageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final native void onImageLoadError(Exception e);
}
