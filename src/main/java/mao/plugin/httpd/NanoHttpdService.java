/*
 * Runs a server on a background thread, using the port and root path from settings, and announces
 * its state through three broadcast actions that the config activity listens for. The static
 * serverThread is the shared running flag: onStartCommand refuses to start while it is set, and
 * onDestroy interrupts and joins that thread, clears the flag, closes the server and releases the
 * Wi-Fi and wake locks the thread took. Once started, the thread puts up a foreground notification
 * showing the URL from getServerUrl. Removing the task schedules the service to start again two
 * seconds later.
 */
package mao.plugin.httpd;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import b.g.d.e_2;

import in.mfile.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import app.main.settings.Settings;

import mao.filebrowser.ui.BaseApp;

import n.d.c.b_2;

public class NanoHttpdService extends Service {
    public final static String TAG = NanoHttpdService.class.getSimpleName();

    public static String getServerUrl() {
        InetAddress inetAddress = null;

        if (NanoHttpdService.isNetworkAvailable((BaseApp) BaseApp.appContext)) {
            try {
                for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (intf.getName().matches("^(eth|wlan).*")) {
                        for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                            if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                                if (address instanceof Inet4Address) {
                                    inetAddress = address;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (inetAddress != null) ? new android.net.Uri.Builder()
                .scheme("http")
                .encodedAuthority(inetAddress.getHostAddress() + ":" + Settings.getHttpServerPort())
                .build().toString() : "";
    }

    /**
     * Static so the activity can query it through isRunning; it is set in onStartCommand and
     * cleared in onDestroy only if the thread has ended by then.
     */
    public static Thread serverThread = null;

    public static boolean isRunning() {
       return serverThread != null;
    }

    public b_2 httpServer;

    /**
     * Tries three checks in turn, each only while the earlier ones failed: an active connected
     * network whose type code shares a bit with TYPE_WIFI or TYPE_ETHERNET, the hidden WifiManager
     * method isWifiApEnabled called by reflection, and any interface whose display name starts
     * with rndis.
     */
    public static boolean isNetworkAvailable(final Context context) {
        boolean result = false;
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = cm.getActiveNetworkInfo();
        // TYPE_WIFI is 1 and TYPE_ETHERNET is 9, so the mask is 9: Wi-Fi gives 1 and passes, while
        // mobile (type 0) gives 0 and fails.
        if (network != null && network.isConnected() && (network.getType() & (ConnectivityManager.TYPE_WIFI | ConnectivityManager.TYPE_ETHERNET)) != 0) {
            result = true;
        }

        if (!result) {
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
            try {
                // If the method is absent or the call throws, the error is printed and result
                // stays false.
                Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
                result = (boolean) method.invoke(wifiManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!result) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if (intf.getDisplayName().startsWith("rndis")) {
                        result = true;
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static final String ACTION_SERVER_STARTED = "mao.filebrowser.httpd.ACTION_SERVER_STARTED";
    public static final String ACTION_SERVER_STOPPED = "mao.filebrowser.httpd.ACTION_SERVER_STOPPED";
    public static final String ACTION_SERVER_FAILED = "mao.filebrowser.httpd.ACTION_SERVER_FAILED";

    /**
     * Both locks are created on the first successful start and then reused; neither is reference
     * counted, so one release frees a lock however many times it was acquired.
     */
    public WifiManager.WifiLock wifiLock = null;
    public PowerManager.WakeLock wakeLock;

    /**
     * Called from the server thread once the server is up, so the URL shown is the one current at
     * that moment; tapping the notification opens HttpServerConfigActivity in a new task.
     */
    public void showForegroundNotification() {
        Intent intent=new Intent(this, HttpServerConfigActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        String url = getServerUrl();
        String CHANNEL_ID = "";

        // Create the NotificationChannel on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = "http server";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }
        e_2 builder = new e_2(this, CHANNEL_ID);
        // The time, icon, defaults and lights flag are written straight onto the Notification held
        // in builder.N before it is built.
        Notification notification = builder.N;
        notification.when = System.currentTimeMillis();
        notification.icon = R.drawable.ic_stat_server;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        builder.l = 1;
        builder.a(url);
        builder.f = pendingIntent;

        // Moves the service to the foreground under notification id 5; onDestroy removes the
        // notification with stopForeground(true).
        startForeground(0x5, builder.a());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // With no recorded thread, this returns at once: no lock is released, no notification is
        // removed and no stopped broadcast is sent.
        if (serverThread == null) {
            return;
        }

        serverThread.interrupt();
        try {
            // Waits up to 10000 ms. If the thread is still alive afterwards, serverThread stays
            // set, isRunning stays true and later start commands are refused.
            serverThread.join(10000);
        } catch (InterruptedException ignored) {}
        if (!serverThread.isAlive()) {
            serverThread = null;
        }

        if (httpServer != null) {
            httpServer.b();
            httpServer = null;
        }

        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        Log.d(TAG, "Http server finished");

        stopForeground(true);

        // The stopped broadcast only goes out while a local network is found, so without one the
        // activity is not refreshed from here.
        if (isNetworkAvailable(getApplicationContext())) {
            sendBroadcast(new Intent(ACTION_SERVER_STOPPED));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Gives up at once while an earlier server thread is still recorded, since nothing clears
        // it while this call runs on the main thread.
        if (serverThread != null) {
            Log.w(TAG, "Http Server already exists");
            return Service.START_STICKY;
        }

        Log.d(TAG, "Start http server");
        // The server is built and the locks are taken off the main thread; both failure paths stop
        // the service and then send ACTION_SERVER_FAILED.
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Http Server running");

                if (!isNetworkAvailable(getApplicationContext())) {
                    stopSelf();
                    sendBroadcast(new Intent(ACTION_SERVER_FAILED));
                    return;
                }

                int port = Settings.getHttpServerPort();
                SharedPreferences prefs = Settings.getPreferences();
                // The root path comes from the http_server_path preference and defaults to the
                // external storage root.
                httpServer = b_2.a(null, port, prefs.getString("http_server_path", Environment.getExternalStorageDirectory().getAbsolutePath()));
                try {
                    // A start IOException stops the service and reports failure before any lock
                    // is taken.
                    httpServer.a();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopSelf();
                    sendBroadcast(new Intent(ACTION_SERVER_FAILED));
                    return;
                }
                if (wifiLock == null) {
                    wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(TAG);
                    wifiLock.setReferenceCounted(false);
                }
                wifiLock.acquire();

                if (wakeLock == null) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, NanoHttpdService.TAG);
                    wakeLock.setReferenceCounted(false);
                }
                // 10*60*1000 is 600000 ms, so the wake lock lapses on its own ten minutes after
                // each start.
                wakeLock.acquire(10*60*1000L /*10 minutes*/);

                Log.i(TAG, "Http Server is running");
                sendBroadcast(new Intent(ACTION_SERVER_STARTED));

                showForegroundNotification();
            }
        });
        serverThread.start();

        // START_STICKY is returned both for a fresh start and for a refused duplicate.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent restartIntent = new Intent(getApplicationContext(), NanoHttpdService.class);
        restartIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartIntent,PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 2000,
                restartServicePendingIntent);
    }
}
