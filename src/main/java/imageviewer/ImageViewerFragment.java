/*
 * Shows one image file as a pager page: the "image_info" argument is read in onAttach,
 * onCreateView builds a zoomable image view with a centred progress ring in code, and
 * onActivityCreated starts the Glide load through V. Both a failed and a finished load hide the
 * ring through W. V needs imageInfo and imageView, which is why it runs only after attach and view
 * creation.
 */
package imageviewer;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.Fragment;

import java.io.File;

import app.icon.ThumbnailModel;
import app.ui.ActionHandler;
import app.ui.util.ArgConverter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import zoom.ZoomImageView;

public class ImageViewerFragment extends Fragment {
    public ImageFileInfo imageInfo;
    public CircleProgressView progressView;
    public FrameLayout container;
    public ZoomImageView imageView;

    static {
        NativeUtil.classesInit0(53);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // requireArguments throws if the fragment was created without arguments; ImageGridAdapter
        // supplies "image_info".
        imageInfo = (ImageFileInfo) requireArguments().getParcelable("image_info");
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The views are built in code and not added to the container parameter; whoever hosts the
        // fragment places the returned view.
        this.container = new FrameLayout(context);
        imageView = new ZoomImageView(context);
        this.container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A single tap on the picture shows or hides the controls.
        imageView.attacher.tapListener = new ActionHandler(31, this);
        // The progress ring sits in the middle until the image is shown.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        progressView = new CircleProgressView(context, null);
        this.container.addView(progressView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return this.container;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        V();
    }

    public final native void U(File file);

    public final void V() {
        // The image is read through the app's Glide loader for files, at full size.
        ThumbnailModel model = new ThumbnailModel(imageInfo.file, imageInfo.lastModified, imageInfo.length, false);
        ArgConverter.getGlideRequest(this).load(model).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object m, Target target, boolean isFirstResource) {
                W();
                // Returning false lets Glide go on and update the target itself, for failure as
                // for success.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object m, Target target, DataSource dataSource, boolean isFirstResource) {
                W();
                return false;
            }
        }).into(imageView);
    }

    public final void W() {
        // GONE rather than INVISIBLE so the ring also stops taking layout space.
        progressView.setVisibility(View.GONE);
    }

    /**
     * A single tap on the image shows or hides the host activity's action bar.
     */
    public final void toggleControls() {
        // Nothing happens if the host is not an AppCompatActivity or has no support action bar.
        if (getActivity() instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.ActionBar bar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                if (bar.isShowing()) {
                    bar.hide();
                } else {
                    bar.show();
                }
            }
        }
    }
}
