/*
 * Foreground service that owns the terminal sessions so they outlive the activity showing them.
 * Clients bind through LocalBinder, add to sessions and set currentIndex; a listener registered in
 * the constructor then passes the session at that index to selectedSession. onCreate posts an
 * ongoing notification that reopens FloatingTermActivity. onDestroy calls d() on every session,
 * empties the list and shows a toast.
 */
package mao.filebrowser.plugin.term;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.e;
import androidx.databinding.l;
import androidx.databinding.m;
import androidx.databinding.p;
import androidx.lifecycle.q;

import in.mfile.R;

import mao.filebrowser.ui.BaseApp;

public class TermService extends Service {

    public final androidx.databinding.q<TermSession> sessions = new m<>();
    /**
     * -1 means nothing is selected; the listener skips it like any index outside the list.
     */
    public final p currentIndex = new p(-1);
    public final q<TermSession> selectedSession = new q<>();
    private final IBinder binder = new LocalBinder();

    public TermService() {
        // Publish the session at the current index whenever the index changes
        currentIndex.a(new l.a_2() {
            @Override
            public void a(l sender, int propertyId) {
                int i = currentIndex.a;
                // The range check stops -1, or an index left over after sessions shrink, from
                // throwing.
                if (i < 0 || i >= sessions.size()) return;
                selectedSession.b(sessions.get(i));
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Intent intent = new Intent(this, FloatingTermActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is launched from a notification
        // rather than an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);

        // Notification channels exist only from Android O; on older versions the empty id goes
        // unused.
        final String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "term sessions" : "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "term sessions",
                    NotificationManager.IMPORTANCE_NONE
            );

            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        final e.b_2 builder = new e.b_2(this, channelId);
        builder.N.flags |= Notification.FLAG_ONGOING_EVENT;
        final e.b_2 configured = builder
                .a(System.currentTimeMillis())
                .a(R.drawable.ic_stat_terminal)
                .a(getString(R.string.term_session_running));
        configured.f_3 = pi;
        // startForeground rejects notification id 0, so 1 is used.
        startForeground(1, configured.b());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);

        for (TermSession session : sessions) {
            session.d();
        }

        sessions.clear();

        BaseApp.showToast(R.string.closed_term_session);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it, possibly with a
        // null intent, which is unused here.
        return START_STICKY;
    }

    public final class LocalBinder extends Binder {
        public TermService getService() {
            return TermService.this;
        }
    }
}
