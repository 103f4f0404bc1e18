/*
 * Checks that choosing exit from the file manager's menu stops a running HTTP server service and
 * finishes the activity. The test picks a free port, stores the server's preferences, starts the
 * service through Robolectric and polls until the static running flag turns on. Only then does it
 * build the activity, click the exit item and run the main looper so the queued work completes.
 * Last, it checks that the service stopped itself and that the server is no longer running once
 * the service is destroyed.
 */
package com.dratenex.files.ui;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.time.Duration;

import app.mount.MountManager;
import app.prefs.Prefs;
import com.dratenex.plugin.httpd.NanoHttpdService;
import in.mfile.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exit in the file manager's menu stops the running server and closes the screens. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerExitTest {

    @Test
    public void exitStopsTheHttpServerAndFinishesTheActivity() throws Exception {
        int port;
        // Binding port 0 lets the system pick an unused port; the socket closes at the end of the
        // try, so the server can bind that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Prefs.getPreferences().edit().putInt("http_server_port", port).putBoolean("http_server_use_localhost", true)
                .putString("http_server_path", MountManager.externalRoot.getPath()).commit();
        ServiceController<NanoHttpdService> service = Robolectric.buildService(NanoHttpdService.class).create().startCommand(0, 1);
        // The server starts off the main thread, so the loop waits up to 50 × 100 ms, five seconds
        // in all, before the assertion below.
        for (int i = 0; i < 50 && !NanoHttpdService.isServerRunning(); i++) {
            Thread.sleep(100);
        }
        assertTrue(NanoHttpdService.isServerRunning());

        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity activity = controller.get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        idle();

        assertTrue(activity.isFinishing());
        // The shadow only records that the service called stopSelf; the destroy below is what runs
        // the service's own teardown before the running flag is checked.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(NanoHttpdService.isServerRunning());
        controller.destroy();
    }

    /**
     * Runs the main looper's tasks due within the next 500 ms of virtual time, so posted UI work
     * such as the menu handling and finish is carried out.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
