/*
 * Keeps the terminal sessions alive outside the activity's lifetime as a started, sticky
 * foreground service with an ongoing notification that reopens ATermActivity. Bound clients get
 * the service itself through LocalBinder and read terminals and terminalLiveData directly.
 * addTerminal both stores a session and passes it to terminalLiveData. On destroy, every stored
 * session is finished and the list is emptied.
 */
package mao.aterm;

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

import aterm.terminal.AbstractTerminal;

import b.g.d.e_2;
import b.j.l_2;
import b.j.p;
import b.p.q;

import in.mfile.R;

import mao.filebrowser.ui.BaseApp;

/**
 * Provides terminal
 */
public class ATermService extends Service {

    public final IBinder binder = new LocalBinder();
    public final p<AbstractTerminal> terminals = new l_2<>();
    public final q<AbstractTerminal> terminalLiveData = new q<>();

    /**
     * The session is stored before it is passed to terminalLiveData.b, so it is already in
     * terminals when that call runs.
     */
    public void addTerminal(AbstractTerminal terminal) {
        terminals.add(terminal);
        terminalLiveData.b(terminal);
    }


    public class LocalBinder extends Binder {
        /**
         * Returns the service instance itself, so callers reach its public fields without any
         * interface.
         */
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
        int intentFlags = 0;
        Intent notifyIntent = new Intent(this, ATermActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notifyIntent, intentFlags);
        // On Android O and later a channel is created with IMPORTANCE_NONE. On older versions the
        // channel id stays empty and channel creation is skipped.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "term sessions" : "";
        if (channelId.length() > 0) {
            NotificationChannel channel =
                    new NotificationChannel(channelId, "term sessions",
                            NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
        e_2 builder = new e_2(this, channelId);
        builder.N.flags |= Notification.FLAG_ONGOING_EVENT;
        builder.N.when = System.currentTimeMillis();
        builder.N.icon = R.drawable.ic_stat_terminal;
        builder.a(getString(R.string.term_session_running));
        builder.f = pendingIntent;
        // Runs as a foreground service showing the session-running text and an intent that opens
        // ATermActivity.
        startForeground(1, builder.a());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Finishes each session before clearing, so no shell outlives the service.
        for (AbstractTerminal terminal : terminals)
            terminal.finish();
        terminals.clear();
        BaseApp.showToast(R.string.closed_term_session);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read.
        return START_STICKY;
    }
}
