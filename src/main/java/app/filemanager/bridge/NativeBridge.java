package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Holds native entry points only; the class is abstract, so nothing creates it, and every member
 * is static.
 */
public abstract class NativeBridge {
    public static final android.util.SparseArray bindings;

    static {
        // Must run before any native method here is called, because the natives are registered by
        // this call.
        NativeUtil.classesInit0(0);
        // A shared static map, created once when the class loads; callers see the same instance.
        bindings = new android.util.SparseArray<>();
    }

    /**
     * A progress dialog closed while its operation still runs (its "Background" button): the
     * operation goes on under a progress notification.
     */
    public static void a(android.content.Context arg0, com.dratenex.files.operations.AbstractOperation arg1) {
        if (arg1 == null || arg1.state >= 4 || bindings.get(arg1.id) != null) {
            return;
        }
        b((com.dratenex.base.BaseApp) arg0.getApplicationContext(), arg1);
    }

    /**
     * Posts the operation's notification on the task progress channel; its RemoteViewsHolder keeps
     * it up to date and removes it when the operation ends.
     */
    public static void b(com.dratenex.base.BaseApp arg0, com.dratenex.files.operations.AbstractOperation arg1) {
        android.widget.RemoteViews views = new android.widget.RemoteViews(arg0.getPackageName(), in.mfile.R.layout.notification_task_progress);
        c(views, arg1);
        android.content.Intent open = new android.content.Intent(arg0, com.dratenex.files.ui.FileManagerActivity.class);
        open.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(arg0, app.compat.ApiHelper.TASK_PROGRESS_CHANNEL_ID);
        builder.setSmallIcon(in.mfile.R.drawable.ic_nav_menu_folder_white_24dp);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setCustomContentView(views);
        builder.setContentIntent(android.app.PendingIntent.getActivity(arg0, arg1.id, open, android.app.PendingIntent.FLAG_IMMUTABLE));
        RemoteViewsHolder holder = new RemoteViewsHolder(builder, views);
        bindings.put(arg1.id, holder);
        arg1.addOnPropertyChangedCallback(holder);
        androidx.core.app.NotificationManagerCompat.from(arg0).notify(arg1.id, builder.build());
    }

    /**
     * Writes the operation's title, message and progress into its notification's views.
     */
    public static void c(android.widget.RemoteViews arg0, com.dratenex.files.operations.AbstractOperation arg1) {
        String title = arg1.title != null ? arg1.title : app.notify.Messages.getMessage(com.dratenex.base.BaseApp.instance, arg1.getOperationType());
        arg0.setTextViewText(in.mfile.R.id.notification_title, title);
        arg0.setTextViewText(in.mfile.R.id.notification_message, arg1.message != null ? arg1.message : "");
        arg0.setProgressBar(in.mfile.R.id.notification_progress, 100, arg1.progress, false);
    }
}
