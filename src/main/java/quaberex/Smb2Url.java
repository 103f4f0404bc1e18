package quaberex;

/**
 * Holds a native parsed URL; it is released only by finalization, since there is no close method.
 */
public final class Smb2Url {
    public volatile long handle;

    private static void destroy0(long handle) {
        Handles.remove(handle);
    }

    private static String getDomain0(long handle) {
        // Smb2Context.parseUrl0 keeps domain, user, server, share and path in that order.
        return ((String[]) Handles.get(handle))[0];
    }

    private static String getPath0(long handle) {
        return ((String[]) Handles.get(handle))[4];
    }

    private static String getServer0(long handle) {
        return ((String[]) Handles.get(handle))[2];
    }

    private static String getShare0(long handle) {
        return ((String[]) Handles.get(handle))[3];
    }

    private static String getUser0(long handle) {
        return ((String[]) Handles.get(handle))[1];
    }

    public Smb2Url(long handle2) {
        this.handle = handle2;
    }

    @Override
    public final void finalize() {
        // Zeroing after destroy keeps a repeated finalize from freeing the handle twice.
        if (this.handle != 0) {
            destroy0(this.handle);
            this.handle = 0;
        }
    }
}
