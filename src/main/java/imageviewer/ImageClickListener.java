/*
 * Click listener for the image viewer's bottom bar that acts on the image the activity's view
 * model marks as selected, doing nothing when none is selected. It either opens a share dialog for
 * that one file or asks for confirmation before deleting it, under the tags "share" and "delete".
 */
package imageviewer;

import android.view.View;

import com.dratenex.plugin.imageviewer.ImageViewerActivity;
import com.dratenex.protect.NativeUtil;

import java.util.Collections;

import app.archive.DispatchListener;
import app.dialog4.ConfirmDialogFragment;
import app.ui.util2.FileDescriptors;
import in.mfile.R;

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
    public final void onClick(View v) {
        // position is the bottom bar's button: 0 shares the picture shown, 1 deletes it.
        ImageViewModel viewModel = activity.viewModel;
        ImageFileInfo image = (ImageFileInfo) viewModel.selectedImage.get();
        if (image == null) {
            return;
        }
        // Any position other than 0 takes the delete path.
        if (position == 0) {
            FileDescriptors.createShareDialog(Collections.singletonList(image.file)).show(activity.getSupportFragmentManager(), "share");
        } else {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(activity.getString(R.string.label_delete),
                    activity.getString(R.string.ok), activity.getString(R.string.cancel), image.file.name);
            // The listener is given this view model and this image object, so the confirmation
            // acts on the picture that was selected at click time.
            dialog.listener = new DispatchListener(13, viewModel, image);
            dialog.show(activity.getSupportFragmentManager(), "delete");
        }
    }
}
