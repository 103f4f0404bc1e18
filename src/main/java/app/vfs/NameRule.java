/*
 * An input stream that is always at its end: read returns -1.
 */
package app.vfs;

import java.io.InputStream;

 public final class NameRule extends InputStream {
    @Override
    public int read() {
        return -1;
    }
}
