package com.dratenex.plugin.httpd;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.dratenex.aterm.PathFilter;
import com.dratenex.protect.NativeUtil;

import httpserver.HttpServer;

import java.net.InetAddress;

/**
 * Android service that runs the HTTP server; most logic is native.
 */
public class NanoHttpdService extends Service {

    public final native void startServer();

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

    public static native String getUrl();

    public static native boolean isServerRunning();

    @Override
    public final native IBinder onBind(Intent intent);

    @Override
    public final native void onTimeout(int startId, int fgsType);

    @Override
    public final native void onTaskRemoved(Intent rootIntent);

    public static native void stopServer();

    @Override
    public final native void onDestroy();

    @Override
    public final native int onStartCommand(Intent intent, int flags, int startId);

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
    }
}
