/*
 * At construction, peeks at up to four bytes, resets, then skips a recognized byte order mark so
 * reads start at the first content byte.
 */
package streams;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that drops a leading byte order mark (UTF-8, UTF-32 or UTF-16, BE or LE), which
 * the decoders of the plain charsets would otherwise turn into a U+FEFF at the start of the text.
 */
public final class EditorLayout extends FilterInputStream {

    public EditorLayout(InputStream in) throws IOException {
        // mark and reset need mark support, so a stream without it is wrapped in a buffer first.
        super(in.markSupported() ? in : new BufferedInputStream(in));
        this.in.mark(4);
        int b0 = this.in.read(), b1 = this.in.read(), b2 = this.in.read(), b3 = this.in.read();
        this.in.reset();
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            this.in.skip(3);
        } else if (b0 == 0xFF && b1 == 0xFE && b2 == 0 && b3 == 0 || b0 == 0 && b1 == 0 && b2 == 0xFE && b3 == 0xFF) {
            this.in.skip(4);
        } else if (b0 == 0xFE && b1 == 0xFF || b0 == 0xFF && b1 == 0xFE) {
            this.in.skip(2);
        }
    }
}
