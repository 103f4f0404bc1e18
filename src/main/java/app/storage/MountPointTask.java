package app.storage;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import app.files.AppUtils;
import app.files.ErrorResult;
import app.files.EventBus;
import app.vfs.FilePath;
import app.mount.MountManager;
import app.mount.MountNode;
import app.operation.SearchMountTask;

/**
 * Completion handler selected by mode3: mode 0 opens the mount found for the payload in a
 * StorageViewModel callback, any other mode posts the payload and error to a MutableLiveData callback.
 */
public final class MountPointTask extends SearchMountTask {


    public final int mode3;

    public final Object callback;

    @Override
    public final void onFinished() {

        switch(mode3) {

            case 0 :

                // On error nothing is loaded and no update event is posted.
                if(error != null) {
                    AppUtils.showExceptionDialog(getActivity(), error);
                }
                else {

                    FilePath path = null;

                    MountManager _this = MountManager.getInstance();

                    MountNode res = MountManager.findChild(_this.rootNode, (FilePath) data);

                    if(res != null) {
                        path = res.path;
                    }

                    if(path != null) {

                        final StorageViewModel viewModel = (StorageViewModel) callback;

                        viewModel.loadPath(path);
                    }

                    // Posted after any successful completion, even when no mount node matched.
                    EventBus.INSTANCE.post("files.action.updateMountPoint");
                }

            break;

            default :

                final MutableLiveData result = (MutableLiveData) callback;

                result.setValue(new ErrorResult((FilePath) data, error));
            break;
        }
    }

    /**
     * The type of b must match the mode: StorageViewModel for 0, MutableLiveData otherwise.
     */
    public MountPointTask(AppCompatActivity listener, FilePath path, Uri uri, Object b, int i) {
        super(listener, path, uri);
        this.mode3 = i;
        this.callback = b;
    }
}
