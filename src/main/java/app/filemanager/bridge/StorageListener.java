/*
 * Keeps the file manager's drawer of storages current: each of the three storage callbacks ignores
 * its arguments and runs the same refresh. The activity is held through a WeakReference, so the
 * listener does not keep a closed activity reachable.
 */
package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

public final class StorageListener extends android.os.storage.StorageEventListener {
    public final java.lang.ref.WeakReference activityRef;

    static {
        NativeUtil.classesInit0(152);
    }

    public StorageListener(com.dratenex.files.ui.FileManagerActivity activity) {
        this.activityRef = new java.lang.ref.WeakReference(activity);
    }

    /**
     * A volume mounted or went away: the storages of the drawer are listed again.
     */
    @Override
    public final void onStorageStateChanged(String path, String oldState, String newState) {
        refreshStorages();
    }

    @Override
    public final void onUsbMassStorageConnectionChanged(boolean connected) {
        refreshStorages();
    }

    @Override
    public final void onVolumeStateChanged(android.os.storage.VolumeInfo volume, int oldState, int newState) {
        refreshStorages();
    }

    private void refreshStorages() {
        com.dratenex.files.ui.FileManagerActivity activity = (com.dratenex.files.ui.FileManagerActivity) this.activityRef.get();
        // A collected or finishing activity drops the refresh, and the alias table is left as it
        // is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The alias table is built again on its next use.
        com.dratenex.base.BaseApp.directoryAliases.clear();
        activity.navigator.r(app.mount.MountManager.getInstance().listMounts());
    }
}
