/*
 * Runs one of three cleanup actions, chosen by the constructor code. ProgressReporter posts code 0
 * through the main executor. Code 0 dismisses the fragment tagged bottom_load_file_progress in the
 * current activity, code 1 stops NanoHttpdService, and any other code stops FileOperationService.
 * Each step is skipped when its activity, fragment or service instance is null.
 */
package app.files.task;

import android.app.Service;

import androidx.appcompat.app.AppCompatActivity;

import com.dratenex.base.BaseApp;
import com.dratenex.files.ui.FileOperationService;
import com.dratenex.plugin.httpd.NanoHttpdService;

import app.dialog4.BaseDialogFragment;
import androidx.fragment.app.Fragment;

public final class ServiceCleanupTask implements Runnable {

    public final int action;

    public ServiceCleanupTask(int i) {
        action = i;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                final AppCompatActivity activity = BaseApp.currentActivity;
                if (activity != null) {
                    final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("bottom_load_file_progress");
                    if (fragment != null) {
                        BaseDialogFragment dialogFragment = (BaseDialogFragment) fragment;
                        dialogFragment.dismiss();
                    }
                }
                return;
            case 1:
                final Service httpdService = NanoHttpdService.instance;
                if (httpdService != null) {
                    // stopForeground(true) removes the service's notification before stopSelf ends
                    // the service.
                    httpdService.stopForeground(true);
                    NanoHttpdService.instance.stopSelf();
                }
                break;
            default:
                final Service fileOperationService = FileOperationService.instance;
                if (fileOperationService != null) {
                    fileOperationService.stopForeground(true);
                    FileOperationService.instance.stopSelf();
                }
        }
    }
}
