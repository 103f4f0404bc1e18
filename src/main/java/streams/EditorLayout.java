package streams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that drops a leading byte order mark (UTF-8, UTF-16 BE or LE), so the decoded text
 * does not start with U+FEFF.
 */
public final class EditorLayout extends FilterInputStream {

    public EditorLayout(InputStream in) throws IOException {
        super(in.markSupported() ? in : new java.io.BufferedInputStream(in));
        this.in.mark(3);
        int b0 = this.in.read(), b1 = this.in.read(), b2 = this.in.read();
        this.in.reset();
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            this.in.skip(3);
        } else if ((b0 == 0xFE && b1 == 0xFF) || (b0 == 0xFF && b1 == 0xFE)) {
            this.in.skip(2);
        }
    }
}
