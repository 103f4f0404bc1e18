package com.dratenex.aterm;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.databinding.ObservableArrayList;

import app.compat.ApiHelper;

import aterm.terminal.AbstractTerminal;

import com.dratenex.base.BaseApp;

import in.mfile.R;

/**
 * Keeps the terminal sessions alive in the foreground while they run; activities bind to it.
 */
public class ATermService extends Service {

    /**
     * The running service, or null when it is not running.
     */
    public static ATermService instance;

    /**
     * Binder for in-process clients only; getService returns the instance itself.
     */
    public final IBinder binder = new LocalBinder();
    public final ObservableArrayList<AbstractTerminal> sessions = new ObservableArrayList<>();

    public class LocalBinder extends Binder {
        public ATermService getService() {
            Log.i("TermService", "Activity binding to service");
            return ATermService.this;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Intent notifyIntent = new Intent(this, ATermActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 31 a pending intent must state its mutability.
        int intentFlags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, intentFlags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ApiHelper.TERM_CHANNEL_ID);
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(android.R.drawable.ic_menu_info_details);
        builder.setContentTitle(getString(R.string.term_session_running));
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Foreground status keeps the process alive for running sessions; notification id 1 is
        // reused by stopForeground.
        startForeground(1, notification);
    }

    /**
     * All sessions are finished and dropped with the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        for (AbstractTerminal terminal : sessions) {
            terminal.finish();
        }
        sessions.clear();
        instance = null;
        BaseApp.showToastRes(R.string.closed_term_session);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, with no sessions.
        return START_STICKY;
    }
}
