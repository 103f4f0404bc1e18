package streams;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that drops a leading UTF-8 byte order mark, which the UTF-8 decoder would otherwise
 * turn into a U+FEFF at the start of the text. Other bytes pass unchanged (UTF-16 decoders handle
 * their own mark).
 */
public final class EditorLayout extends FilterInputStream {

    public EditorLayout(InputStream in) throws IOException {
        super(in.markSupported() ? in : new BufferedInputStream(in));
        this.in.mark(3);
        if (this.in.read() != 0xEF || this.in.read() != 0xBB || this.in.read() != 0xBF) {
            this.in.reset();
        }
    }
}
