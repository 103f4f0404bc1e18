/*
 * Runs an HTTP server, built from the configured port and root, on a worker thread inside a
 * started service. While the server runs, the service holds Wi-Fi and partial wake locks and shows
 * a foreground notification with the server URL. startServer and stopServer start and stop the
 * service. onStartCommand spawns the thread, which checks the network, starts the server, takes
 * the locks and broadcasts started or failed. onDestroy interrupts that thread, stops the server,
 * releases the locks and broadcasts stopped, and the static serverThread is the running flag that
 * every other class reads through isRunning.
 */
package mao.filebrowser.plugin.httpd;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.e;

import in.mfile.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import mao.filebrowser.config.ServerConfig;
import mao.filebrowser.ui.BaseApp;

import org.nanohttpd.b.b_2;

public class NanoHttpdService extends Service {
    private static final String TAG = "NanoHttpdService";
    /**
     * Static, so it can be read without a service instance; set in onStartCommand and cleared only
     * in onDestroy, once the thread has ended.
     */
    protected static Thread serverThread = null;
    /**
     * Written on the worker thread and stopped in onDestroy on the main thread.
     */
    private b_2 httpServer;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock = null;

    public static boolean isRunning() {
        return serverThread != null;
    }

    public static void startServer(Context context) {
        Intent intent = new Intent(context, NanoHttpdService.class);
        // Skips the start while a server thread exists; onStartCommand checks again for starts
        // from other paths, such as the restart alarm set in onTaskRemoved.
        if (!NanoHttpdService.isRunning()) {
            context.startService(intent);
        }
    }

    public static void stopServer(Context context) {
        Intent intent = new Intent(context, NanoHttpdService.class);
        // Sent unconditionally; onDestroy returns early when no server thread exists.
        context.stopService(intent);
    }

    public static String getServerUrl() {
        String url = "";
        InetAddress localIp = getLocalAddress(BaseApp.getAppContext());
        if (localIp != null)
            url = new Uri.Builder()
                    .scheme("http")
                    .encodedAuthority(localIp.getHostAddress() + ":" + ServerConfig.getServerPort())
                    .build()
                    .toString();
        return url;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // First source: the active network, which must be connected and pass the Wi-Fi/Ethernet
        // type mask.
        boolean isNetworkAvailable = activeNetworkInfo != null
                && activeNetworkInfo.isConnected()
                && (activeNetworkInfo.getType() & (ConnectivityManager.TYPE_WIFI | ConnectivityManager.TYPE_ETHERNET)) != 0;

        if (!isNetworkAvailable) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
            try {
                // Second source: a hotspot, queried through WifiManager's isWifiApEnabled found by
                // reflection. Any failure, including a null result failing to unbox, is printed
                // and leaves the result false.
                Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
                isNetworkAvailable = (Boolean) method.invoke(wifiManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!isNetworkAvailable) {
            try {
                // Third source: any interface whose display name starts with rndis counts as a
                // local network.
                List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : networkInterfaces) {
                    if (networkInterface.getDisplayName().startsWith("rndis"))
                        isNetworkAvailable = true;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        return isNetworkAvailable;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers go through startService and stopService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start keeps an existing server thread; only onDestroy, on this same thread,
        // clears it, so waiting here could not help.
        if (serverThread != null) {
            Log.w(TAG, "Http Server already exists");
            return START_STICKY;
        }

        Log.d(TAG, "Start http server");
        // serverThread is assigned before the thread runs, so isRunning reports true from here on,
        // even if the checks below fail.
        serverThread = new Thread(new Runnable() {
            @Override
            public final void run() {
                Log.d(TAG, "Http Server running");

                // Without a local network the service stops itself and broadcasts failure.
                // stopSelf leads to onDestroy, which clears serverThread once this thread has
                // returned.
                if (!isNetworkAvailable(getApplicationContext())) {
                    stopSelf();
                    sendBroadcast(new Intent("mao.filebrowser.httpd.ACTION_SERVER_FAILED"));
                    return;
                }

                httpServer = b_2.a(ServerConfig.getServerPort(), ServerConfig.getServerRoot());
                try {
                    // A start failure stops the service and broadcasts failure, as above.
                    httpServer.b();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopSelf();
                    sendBroadcast(new Intent("mao.filebrowser.httpd.ACTION_SERVER_FAILED"));
                    return;
                }

                // Each lock is created once per service instance and made non-reference-counted,
                // so the single release in onDestroy frees it however many acquires happened.
                if (wifiLock == null) {
                    WifiManager mngr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifiLock = mngr.createWifiLock(TAG);
                    wifiLock.setReferenceCounted(false);
                }
                wifiLock.acquire();

                if (wakeLock == null) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                    wakeLock.setReferenceCounted(false);
                }
                // The wake lock times out by itself after ten minutes, while the Wi-Fi lock is
                // held until onDestroy.
                wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

                Log.i(TAG, "Http Server is running");
                // Sent only after the server and both locks are in place.
                sendBroadcast(new Intent("mao.filebrowser.httpd.ACTION_SERVER_STARTED"));

                Context context = NanoHttpdService.this;
                Intent intent = new Intent(context, HttpServerConfigActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tapping the notification opens the config activity in a new task.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

                // Empty if no eth or wlan IPv4 address is found, and then shown as is.
                String url = getServerUrl();
                String channelId = "";
                // On API 26 and later a high-importance channel whose id and name are both http
                // server is created; earlier versions keep the empty channel id.
                if (Build.VERSION.SDK_INT >= 26) {
                    String channelName = "http server";
                    channelId = channelName;
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.createNotificationChannel(channel);
                    }
                }
                e.b_2 builder = new e.b_2(NanoHttpdService.this, channelId)
                        .a(System.currentTimeMillis())
                        .a(R.drawable.ic_stat_server);
                // all defaults, show lights, high priority
                builder.N.defaults = -1;
                builder.N.flags |= 1;
                builder.l = 1;
                builder = builder.a(url);
                builder.f_3 = pendingIntent;
                // Goes to the foreground with notification id 5 from the worker thread, after the
                // server is already running.
                startForeground(5, builder.b());
            }
        });
        serverThread.start();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Nothing to tear down when no thread was started.
        if (serverThread == null)
            return;

        serverThread.interrupt();
        try {
            // Waits at most ten seconds. The thread normally ends right after startForeground, but
            // if it is still alive serverThread stays set, so isRunning stays true and later
            // starts are refused.
            serverThread.join(10 * 1000);
        } catch (InterruptedException e) {
            // do nothing
        }
        if (!serverThread.isAlive()) {
            serverThread = null;
        }

        if (httpServer != null) {
            // null when the thread returned before creating the server.
            httpServer.c();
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
        // Stopped is broadcast only while a local network is available, so a stop without one
        // shows no toast in the config activity.
        if (isNetworkAvailable(getApplicationContext())) {
            Intent intent = new Intent("mao.filebrowser.httpd.ACTION_SERVER_STOPPED");
            sendBroadcast(intent);
        }
    }

    private static InetAddress getLocalAddress(Context context) {
        if (!isNetworkAvailable(context))
            return null;

        // the last matching IPv4 address wins
        InetAddress address = null;
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                // Only eth and wlan interfaces are scanned, so an rndis interface can make
                // isNetworkAvailable true and still yield no address here.
                if (!networkInterface.getName().matches("^(eth|wlan).*")) {
                    continue;
                }
                List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address)
                        address = inetAddress;
                }
            }
        } catch (Exception e) {
            // An error partway through the scan keeps whatever address was found before it.
            e.printStackTrace();
        }
        return address;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent intent = new Intent(getApplicationContext(), this.getClass());
        intent.setPackage(getPackageName());
        // After the app's task is removed, an alarm restarts the service two seconds later. The
        // one-shot pending intent fires once, and ELAPSED_REALTIME does not wake the device; the
        // restart lands in onStartCommand, which keeps any existing thread.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 2000,
                pendingIntent);
    }

}
