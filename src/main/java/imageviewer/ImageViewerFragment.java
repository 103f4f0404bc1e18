package imageviewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.dratenex.protect.NativeUtil;

import androidx.fragment.app.Fragment;

import java.io.File;

import zoom.ZoomImageView;

/**
 * Shows a single image with a progress view inside the container.
 */
public class ImageViewerFragment extends Fragment {
    public ImageFileInfo imageInfo;
    public CircleProgressView progressView;
    public FrameLayout container;
    public ZoomImageView imageView;

    static {
        NativeUtil.classesInit0(53);
    }

    @Override
    public final native void onAttach(Context context);

    @Override
    public final native View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState);

    @Override
    public final native void onActivityCreated(Bundle savedInstanceState);

    public final native void U(File file);

    public final native void V();

    public final native void W();

    /**
     * A single tap on the image shows or hides the host activity's action bar.
     */
    public final void toggleControls() {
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
