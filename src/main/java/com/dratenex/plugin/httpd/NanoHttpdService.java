package com.dratenex.plugin.httpd;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import app.archive.ActionRunnable;
import app.compat.ApiHelper;
import app.prefs.Prefs;
import app.tasks2.DelayedTapTask;
import in.mfile.R;

import com.dratenex.aterm.PathFilter;
import com.dratenex.protect.NativeUtil;

import httpserver.HttpServer;

import java.net.InetAddress;

/**
 * Android service that runs the HTTP server; most logic is native.
 */
public class NanoHttpdService extends Service {

    /**
     * Starts the server on its own thread (DelayedTapTask kind 14), which reads the settings,
     * listens and sends the started or failed broadcast.
     */
    public final void startServer() {
        stopRequested = false;
        serverThread = new Thread(new DelayedTapTask(14, this), "NanoHttpdService");
        serverThread.start();
    }

    /**
     * Volatile so a stop request set on one thread is seen by the server thread.
     */
    public volatile boolean stopRequested;
    public static final PathFilter sharedLock;

    static {
        // Native setup happens before sharedLock is created, so the lock exists whenever class
        // initialization completes.
        NativeUtil.classesInit0(163);
        sharedLock = new PathFilter(4);
    }

    /**
     * The address browsers open, or "" while no server listens.
     */
    public static String getUrl() {
        NanoHttpdService service = instance;
        if (!running || service == null || service.address == null) {
            return "";
        }
        return new Uri.Builder().scheme("http")
                .encodedAuthority(service.address.getHostAddress() + ":" + Prefs.getPreferences().getInt("http_server_port", 8888))
                .build().toString();
    }

    public static boolean isServerRunning() {
        return running;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The system's limit for a foreground service ran out: the server stops.
     */
    @Override
    public final void onTimeout(int startId, int fgsType) {
        stopSelf();
    }

    /**
     * The server is started again about 2 seconds after the app's task is removed.
     */
    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        ApiHelper.restartLater(this);
    }

    public static void stopServer() {
        synchronized (sharedLock) {
            NanoHttpdService service = instance;
            if (service != null) {
                // Leaving foreground before stopSelf also removes the notification.
                service.stopForeground(true);
                service.stopSelf();
            }
        }
    }

    /**
     * Stops the server (ActionRunnable kind 17: stops it, waits for the thread, releases the
     * locks and sends the stopped broadcast) and leaves the foreground.
     */
    @Override
    public final void onDestroy() {
        synchronized (sharedLock) {
            running = false;
            if (serverThread != null) {
                new ActionRunnable(17, this).run();
            }
            instance = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (sharedLock) {
            instance = this;
            // A service started with startForegroundService must enter the foreground even when
            // the server then fails; the notification gets the address once the server listens.
            showNotification();
            if (serverThread == null) {
                startServer();
            }
        }
        return START_STICKY;
    }

    /**
     * Static and volatile so isServerRunning callers on any thread see the latest state.
     */
    public volatile static boolean running;
    // fileserver instance
    public static NanoHttpdService instance;
    public WifiManager.WifiLock wifiLock = null;
    public InetAddress address;

    public HttpServer server;
    public PowerManager.WakeLock wakeLock;

    public Thread serverThread = null;

    /**
     * Called on the server thread once the server listens and the started broadcast is out.
     */
    public void onServerStarted() {
        running = true;
        showNotification();
    }

    /**
     * Keeps the service in the foreground with the server's address as the notification text;
     * tapping it opens the server screen.
     */
    public void showNotification() {
        ApiHelper.showServerNotification(this, HttpServerConfigActivity.class, ApiHelper.HTTP_CHANNEL_ID,
                R.string.notification_channel_label_http_server, getUrl(), NOTIFICATION_ID);
    }

    public static final int NOTIFICATION_ID = 5;
}
