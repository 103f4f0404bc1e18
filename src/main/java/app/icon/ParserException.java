/*
 * Checked IOException thrown when ByteBufferReader runs out of input bytes.
 */
package app.icon;

import java.io.IOException;

public final class ParserException extends IOException {
    public ParserException(String str) {
        super(str);
    }
}
