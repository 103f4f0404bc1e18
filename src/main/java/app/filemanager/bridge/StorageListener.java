package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Keeps only a weak reference to the activity, so a registered storage listener does not keep a
 * finished activity alive; callbacks must handle it being cleared.
 */
public final class StorageListener extends android.os.storage.StorageEventListener {
    public final java.lang.ref.WeakReference activityRef;

    static {
        NativeUtil.classesInit0(152);
    }

    public StorageListener(com.dratenex.files.ui.FileManagerActivity activity) {
        // A strong field here would keep the activity alive for as long as the listener stays
        // registered.
        this.activityRef = new java.lang.ref.WeakReference(activity);
    }

    @Override
    public final native void onStorageStateChanged(String arg0, String arg1, String arg2);

    @Override
    public final native void onUsbMassStorageConnectionChanged(boolean arg0);

    @Override
    public final native void onVolumeStateChanged(android.os.storage.VolumeInfo arg0, int arg1, int arg2);
}
