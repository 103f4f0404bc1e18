package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Property-change callback that updates one RemoteViews for its owner.
 */
public final class RemoteViewsHolder extends databinding.PropertyChangedCallback {
    public final notify.NotificationBuilder owner;
    public final android.widget.RemoteViews remoteViews;
    /**
     * Mutable state starting at 0; it changes between callbacks and is not synchronized here.
     */
    public long lastId;

    static {
        NativeUtil.classesInit0(212);
    }

    public RemoteViewsHolder(notify.NotificationBuilder owner, android.widget.RemoteViews remoteViews) {
        this.owner = owner;
        this.remoteViews = remoteViews;
    }

    @Override
    public final native void c(int arg0, databinding.ObservableItem arg1);
}
