/*
 * Answers package changes by listing the apps again in the file manager's tabs that show them; it
 * acts only when the file manager is BaseApp's current screen.
 */
package com.dratenex.files.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.archive.FileBrowserViewModel;
import app.mount.MountManager;

import com.dratenex.base.BaseApp;
import com.dratenex.protect.NativeUtil;

public class AppChangesReceiver extends BroadcastReceiver {
    static {
        NativeUtil.classesInit0(72);
    }

    /**
     * A package was added or removed: the file manager's tabs that list the installed apps list
     * them again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // When another screen, or none, is current, no tab is reloaded.
        if (!(BaseApp.currentActivity instanceof FileManagerActivity)) {
            return;
        }
        for (Object tab : ((FileManagerActivity) BaseApp.currentActivity).navigator.selectedPath) {
            FileBrowserViewModel model = (FileBrowserViewModel) tab;
            if (model.currentDirectory().isUnder(MountManager.appsRoot)) {
                model.reloadCurrent();
            }
        }
    }
}
