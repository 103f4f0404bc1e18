package imageviewer;

import android.view.View;

import com.dratenex.plugin.imageviewer.ImageViewerActivity;
import com.dratenex.protect.NativeUtil;

/**
 * Holds the page position that the click refers to in the activity.
 */
public final class ImageClickListener implements View.OnClickListener {
    public final int position;
    public final ImageViewerActivity activity;

    static {
        NativeUtil.classesInit0(44);
    }

    public ImageClickListener(ImageViewerActivity activity, int i) {
        position = i;
        this.activity = activity;
    }

    @Override
    public final native void onClick(View v);
}
