/*
 * Drives the FTP server screen end to end under Robolectric: text is typed into its inputs and its
 * button is clicked. Robolectric only records a started service, so each test builds FtpService
 * from the recorded intent and starts it by hand. The tests then poll the static
 * FtpService.isServerRunning flag while the server binds on its own thread, and idle the paused
 * main looper so the screen's labels catch up. One test speaks real FTP to the server with Apache
 * Commons Net, one holds the port so startup fails, and one checks that a bad port is refused
 * before any service is asked for.
 */
package com.dratenex.plugin.ftp;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import app.mount.MountManager;
import in.mfile.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FTP server screen starts FtpService, which serves the chosen folder. */
@RunWith(RobolectricTestRunner.class)
public class FtpServerConfigActivityTest {

    @Test
    public void startedServerListsServesAndTakesFiles() throws Exception {
        // The served folder sits under the mount root, and mkdirs must create it, so the test
        // fails if a folder of that name is already there.
        File dir = new File(MountManager.externalRoot.getPath(), "share");
        assertTrue(dir.mkdirs());
        byte[] data = new byte[70000];
        // A fixed seed gives the same pseudo-random bytes on every run, so the download below can
        // be compared byte for byte.
        new Random(24).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "data.bin"))) {
            out.write(data);
        }
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so the server can
        // bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }

        ActivityController<FtpServerConfigActivity> controller = Robolectric.buildActivity(FtpServerConfigActivity.class).setup();
        FtpServerConfigActivity activity = controller.get();
        idle();
        // The folder, the port and "localhost only" are typed into the screen; the button starts.
        activity.settings.firstInput.setText(dir.getPath());
        activity.settings.secondInput.setText(String.valueOf(port));
        activity.settings.switchView.setChecked(true);
        assertEquals("Start server", activity.settings.secondButton.getText().toString());
        activity.settings.secondButton.performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FtpService.class.getName(), started.getComponent().getClassName());
        // Robolectric never runs a service by itself: the service is created from the recorded
        // intent and onStartCommand is called with flags 0 and start id 1.
        ServiceController<FtpService> service = Robolectric.buildService(FtpService.class, started).create().startCommand(0, 1);
        // The server binds on another thread, so the flag is polled for at most 50 rounds of 100
        // ms, five seconds in all; after that the asserts below fail.
        for (int i = 0; i < 50 && !FtpService.isServerRunning(); i++) {
            Thread.sleep(100);
        }
        // Idling runs the main-looper messages that put the address into the info view and relabel
        // the button.
        idle();
        String url = "ftp://127.0.0.1:" + port;
        assertEquals(url, activity.settings.infoView.getText().toString());
        assertEquals("Stop server", activity.settings.secondButton.getText().toString());
        // The foreground notification carries the same address in its text extra.
        assertEquals(url, shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.text"));

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", port);
        client.login("anonymous", "test@");
        // In passive mode the client opens the data connections, so the server never has to
        // connect back.
        client.enterLocalPassiveMode();
        // Binary type keeps the random bytes unchanged, where an ASCII transfer may rewrite line
        // endings.
        client.setFileType(FTP.BINARY_FILE_TYPE);
        // The session's root is the chosen folder, so it appears as / and lists only data.bin
        // before the upload.
        assertEquals("/", client.printWorkingDirectory());
        assertEquals(Arrays.asList("data.bin"), Arrays.asList(client.listNames()));
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("data.bin", download));
        assertArrayEquals(data, download.toByteArray());
        byte[] upload = "uploaded over FTP".getBytes("UTF-8");
        assertTrue(client.storeFile("up.txt", new ByteArrayInputStream(upload)));
        client.logout();
        client.disconnect();
        // The stored file must land in the served folder with exactly the bytes sent.
        assertArrayEquals(upload, Files.readAllBytes(new File(dir, "up.txt").toPath()));

        // The button stops the service; its onDestroy closes the server.
        activity.settings.secondButton.performClick();
        // The click only records a stop request, so the test destroys the service itself next.
        assertEquals(FtpService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        idle();
        assertFalse(FtpService.isServerRunning());
        assertEquals("Start server", activity.settings.secondButton.getText().toString());
        assertEquals("", activity.settings.infoView.getText().toString());
        controller.destroy();
    }

    @Test
    public void portInUseReportsTheFailure() throws Exception {
        try (ServerSocket taken = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            ActivityController<FtpServerConfigActivity> controller = Robolectric.buildActivity(FtpServerConfigActivity.class).setup();
            FtpServerConfigActivity activity = controller.get();
            activity.settings.secondInput.setText(String.valueOf(taken.getLocalPort()));
            activity.settings.switchView.setChecked(true);
            activity.settings.secondButton.performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            ServiceController<FtpService> service = Robolectric.buildService(FtpService.class, started).create().startCommand(0, 1);
            // The server thread sends the failure and stops the service.
            service.get().serverThread.join(5000);
            idle();
            // The service stopped itself; the screen did not stop it.
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            // The toast text is also the assert message, so a failure shows what was reported.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("The server could not start: "));
            assertFalse(FtpService.isServerRunning());
            assertEquals("Start server", activity.settings.secondButton.getText().toString());
            service.destroy();
            controller.destroy();
        }
    }

    @Test
    public void portThatIsNoNumberIsRefused() {
        FtpServerConfigActivity activity = Robolectric.buildActivity(FtpServerConfigActivity.class).setup().get();
        // The trailing letter makes the input no number.
        activity.settings.secondInput.setText("21a");
        activity.settings.secondButton.performClick();
        assertEquals("Enter a port number", String.valueOf(((TextInputLayout) activity.findViewById(R.id.til_port)).getError()));
        // No recorded start intent means the click never asked for FtpService.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static void idle() {
        // Advances the paused main looper by half a second, running everything posted or due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
