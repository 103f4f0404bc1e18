/*
 * Holds a handle to a parsed SMB URL whose fields are read through native getters. The handle is
 * released only by finalize, which then sets it to 0 so that a second run does nothing.
 */
package quaberex;

public final class Smb2Url {
    public volatile long handle;

    private static native void destroy0(long handle);

    private static native String getDomain0(long handle);

    private static native String getPath0(long handle);

    private static native String getServer0(long handle);

    private static native String getShare0(long handle);

    private static native String getUser0(long handle);

    public Smb2Url(long handle2) {
        this.handle = handle2;
    }

    @Override
    public final void finalize() {
        if (this.handle != 0) {
            destroy0(this.handle);
            this.handle = 0;
        }
    }
}
