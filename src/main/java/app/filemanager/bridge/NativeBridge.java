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
    public static void a(android.content.Context context, com.dratenex.files.operations.AbstractOperation operation) {
        if (operation == null || operation.state >= 4 || bindings.get(operation.id) != null) {
            return;
        }
        b((com.dratenex.base.BaseApp) context.getApplicationContext(), operation);
    }

    /**
     * Posts the operation's notification on the task progress channel; its RemoteViewsHolder keeps
     * it up to date and removes it when the operation ends.
     */
    public static void b(com.dratenex.base.BaseApp application, com.dratenex.files.operations.AbstractOperation operation) {
        android.widget.RemoteViews views = new android.widget.RemoteViews(application.getPackageName(), in.mfile.R.layout.notification_task_progress);
        c(views, operation);
        android.content.Intent open = new android.content.Intent(application, com.dratenex.files.ui.FileManagerActivity.class);
        open.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(application, app.compat.ApiHelper.TASK_PROGRESS_CHANNEL_ID);
        builder.setSmallIcon(in.mfile.R.drawable.ic_nav_menu_folder_white_24dp);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setCustomContentView(views);
        builder.setContentIntent(android.app.PendingIntent.getActivity(application, operation.id, open, android.app.PendingIntent.FLAG_IMMUTABLE));
        RemoteViewsHolder holder = new RemoteViewsHolder(builder, views);
        bindings.put(operation.id, holder);
        operation.addOnPropertyChangedCallback(holder);
        androidx.core.app.NotificationManagerCompat.from(application).notify(operation.id, builder.build());
    }

    /**
     * Writes the operation's title, message and progress into its notification's views.
     */
    public static void c(android.widget.RemoteViews views, com.dratenex.files.operations.AbstractOperation operation) {
        String title = operation.title != null ? operation.title : app.notify.Messages.getMessage(com.dratenex.base.BaseApp.instance, operation.getOperationType());
        views.setTextViewText(in.mfile.R.id.notification_title, title);
        views.setTextViewText(in.mfile.R.id.notification_message, operation.message != null ? operation.message : "");
        views.setProgressBar(in.mfile.R.id.notification_progress, 100, operation.progress, false);
    }
}
