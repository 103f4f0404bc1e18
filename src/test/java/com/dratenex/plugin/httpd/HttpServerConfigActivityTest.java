/*
 * Drives the HTTP server screen the same way: its inputs are filled, its button clicked, and
 * NanoHttpdService is built by hand from the intent Robolectric recorded, since Robolectric starts
 * no service itself. Once the static running flag turns true, real HTTP requests go to the
 * loopback port. One test checks the directory listing, a file download and stopping; the other
 * sends a raw request that climbs above the served folder and expects a 403. The get helper fails
 * on any status other than 200.
 */
package com.dratenex.plugin.httpd;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;

import app.mount.MountManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP server screen starts NanoHttpdService, which serves the chosen folder. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerConfigActivityTest {

    @Test
    public void startedServerListsAndServesFiles() throws Exception {
        File dir = new File(MountManager.externalRoot.getPath(), "web");
        // Making sub also makes the served folder; sub stays empty so the listing shows a folder
        // link with a trailing slash.
        assertTrue(new File(dir, "sub").mkdirs());
        byte[] data = new byte[50000];
        new Random(14).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "data.bin"))) {
            out.write(data);
        }
        int port;
        // Port 0 picks a free port, released at once so the server can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }

        ActivityController<HttpServerConfigActivity> controller = Robolectric.buildActivity(HttpServerConfigActivity.class).setup();
        HttpServerConfigActivity activity = controller.get();
        idle();
        activity.settings.mPathInput.setText(dir.getPath());
        // mNameInput takes the port here; the URL asserted below uses the same number.
        activity.settings.mNameInput.setText(String.valueOf(port));
        activity.settings.mSwitch.setChecked(true);
        activity.settings.mOkButton.performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records the start, so the service is created and started by hand with
        // start id 1.
        ServiceController<NanoHttpdService> service = Robolectric.buildService(NanoHttpdService.class, started).create().startCommand(0, 1);
        // Polls for up to five seconds, 50 rounds of 100 ms, while the server binds on its own
        // thread.
        for (int i = 0; i < 50 && !NanoHttpdService.isServerRunning(); i++) {
            Thread.sleep(100);
        }
        // Idling lets the screen show the address and relabel the button.
        idle();
        String url = "http://127.0.0.1:" + port;
        assertEquals(url, activity.settings.mPathView.getText().toString());
        assertEquals("Stop server", activity.settings.mOkButton.getText().toString());

        String listing = new String(get(url + "/"), StandardCharsets.UTF_8);
        // Links in the listing are relative to the folder, and folder links end in a slash.
        assertTrue(listing, listing.contains("href=\"data.bin\""));
        assertTrue(listing, listing.contains("href=\"sub/\""));
        // The download must match all 50000 seeded bytes.
        assertArrayEquals(data, get(url + "/data.bin"));

        activity.settings.mOkButton.performClick();
        // The click only records a stop request, so the test destroys the service to run its
        // onDestroy.
        assertEquals(NanoHttpdService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        idle();
        assertFalse(NanoHttpdService.isServerRunning());
        assertEquals("Start server", activity.settings.mOkButton.getText().toString());
        controller.destroy();
    }

    @Test
    public void pathsOutsideTheFolderAreRefused() throws Exception {
        File dir = new File(MountManager.externalRoot.getPath(), "site");
        assertTrue(dir.mkdirs());
        // private.txt lies at the mount root, one level above the served folder.
        try (FileOutputStream out = new FileOutputStream(new File(MountManager.externalRoot.getPath(), "private.txt"))) {
            out.write(1);
        }
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ActivityController<HttpServerConfigActivity> controller = Robolectric.buildActivity(HttpServerConfigActivity.class).setup();
        HttpServerConfigActivity activity = controller.get();
        activity.settings.mPathInput.setText(dir.getPath());
        activity.settings.mNameInput.setText(String.valueOf(port));
        activity.settings.mSwitch.setChecked(true);
        activity.settings.mOkButton.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<NanoHttpdService> service = Robolectric.buildService(NanoHttpdService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !NanoHttpdService.isServerRunning(); i++) {
            Thread.sleep(100);
        }

        // A browser would resolve the dots itself: the request line is written by hand.
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
            // A request line followed by an empty line ends an HTTP/1.0 request that has no
            // headers.
            socket.getOutputStream().write("GET /../private.txt HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            String status = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            // Only the status line is read, and the server answers with HTTP/1.1 whatever version
            // the request named.
            assertEquals("HTTP/1.1 403 Forbidden", status.trim());
        }
        idle();
        service.destroy();
        controller.destroy();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // HttpURLConnection throws from getInputStream for a status of 400 or more, so this
            // assert is reached only for responses that are not errors.
            assertEquals(200, connection.getResponseCode());
            return in.readAllBytes();
        } finally {
            // disconnect runs even when the assert or the read throws.
            connection.disconnect();
        }
    }

    private static void idle() {
        // Advances the paused main looper by 500 ms, running what is posted or due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
