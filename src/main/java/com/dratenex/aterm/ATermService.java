/*
 * Keeps terminal sessions in a long-lived foreground service. onCreate builds the TerminalTabs
 * whose list becomes sessions, sets the static instance and posts the ongoing notification.
 * onStartCommand turns a change-directory intent into a new local tab. onDestroy finishes every
 * session and empties the list. Activities reach the service through LocalBinder or through
 * instance, which is set in onCreate and cleared in onDestroy.
 */
package com.dratenex.aterm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.databinding.ObservableArrayList;

import app.archive.DispatchListener;

import aterm.terminal.AbstractTerminal;

import com.dratenex.base.BaseApp;

import in.mfile.R;

import java.util.ArrayList;

/**
 * Owns the terminal sessions, so they outlive the activity that shows them; runs in the
 * foreground while it has them.
 */
public class ATermService extends Service {
    public static final String ACTION_CHANGE_DIRECTORY = "aterm.action.changeDirectory";
    public static final String EXTRA_PWD = "aterm.action.extra.pwd";
    public static final String CHANNEL_ID = "term_sessions";

    public static ATermService instance;

    public final IBinder binder = new LocalBinder();
    public TerminalTabs tabs;
    /** The sessions: the same list as the tabs'. */
    public ObservableArrayList<AbstractTerminal> sessions;

    public class LocalBinder extends Binder {
        public ATermService getService() {
            Log.i("TermService", "Activity binding to service");
            return ATermService.this;
        }
    }

    /**
     * Adds a session as a tab and shows it; the service drops it when it closes.
     */
    public void addTerminal(AbstractTerminal terminal) {
        tabs.add(terminal);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        tabs = new TerminalTabs(this);
        tabs.closeListener = new DispatchListener(0, this, null);
        // Shares the list object, so a tab added through tabs shows up in sessions without any
        // copying.
        sessions = tabs.terminals;
        Intent notifyIntent = new Intent(this, ATermActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required for pending intents from Android 12 on; tapping the
        // notification brings back the terminal screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        // Channels exist only from Android 8, where a notification must name one; the channel is
        // created once and reused after that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.notification_channel_label_term_sessions), NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_stat_terminal);
        builder.setContentTitle(getString(R.string.term_session_running));
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Running in the foreground with this ongoing notification makes the system far less
        // likely to stop the process and the sessions held in it.
        startForeground(1, notification);
    }

    /**
     * A change-directory intent (from the file manager) opens a local tab in the directory it
     * names.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY below lets the system restart the service after killing it, and that
        // restart delivers a null intent, which this check skips.
        if (intent != null && ACTION_CHANGE_DIRECTORY.equals(intent.getAction())) {
            addTerminal(tabs.createLocalTerminal(intent.getStringExtra(EXTRA_PWD)));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Iterates over a copy, so the loop is not broken if finishing a terminal changes
        // sessions.
        for (AbstractTerminal terminal : new ArrayList<>(sessions)) {
            terminal.listener = null;
            terminal.finish();
        }
        sessions.clear();
        // Clears the shared reference only when no newer service has replaced it.
        if (instance == this) {
            instance = null;
        }
        BaseApp.showToastRes(R.string.closed_term_session);
    }
}
