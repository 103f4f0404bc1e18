/*
 * Wraps a native loader handle that takes data in chunks through addData and yields a document
 * pointer through getDocument only after status has been set to 0.
 */
package mao.commons.text;

import androidx.annotation.Keep;

public class ScintillaLoader {

    public final long handle;

    public ScintillaLoader(long handle) {
        // A zero handle is rejected here, so every later native call receives a non-zero handle.
        if (handle == 0) {
            throw new IllegalArgumentException("ILoader pointer == null");
        }
        this.handle = handle;
    }

    public void release() {
        release0(handle);
    }

    @Keep
    public static native void release0(long handle);

    public long getDocument() {
        if (status == 0) {
            return toDocument0(handle);
        }
        return 0;
    }

    @Keep
    public static native long toDocument0(long handle);

    /**
     * Starts at -1, so getDocument returns 0 until setStatus(0) is called; volatile makes a status
     * written on one thread visible to readers on other threads.
     */
    public volatile int status = -1;

    @Keep
    public static native int addData0(long handle, byte[] data, int offset, int size);

    public int addData(byte[] data, int offset, int size) {
        return addData0(handle, data, offset, size);
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
