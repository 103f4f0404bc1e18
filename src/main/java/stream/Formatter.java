/*
 * Writes characters and raw strings to writer, first appending and clearing whatever buffer.text
 * holds, so held-back text always precedes new output. writeEscaped sends every character through
 * writeRaw or writeChar, so the buffer is drained before each one. writer and buffer, with a
 * non-null text, must be set before any write; last, prolog and indenter are not read here.
 */
package stream;

import java.io.IOException;
import java.io.Writer;

import format.Indenter;

/**
 * Writes XML text: held-back text in buffer goes out before each write. last is 2 while a start
 * tag is open, 3 after text and 4 after an end tag.
 */
public final class Formatter {
    public static final String namespaceAttribute = "xmlns";

    public Writer writer;
    public Indenter indenter;
    public OutputBuffer buffer;
    public String prolog;
    public int last;

    private void flushBuffer() throws IOException {
        writer.append(buffer.text);
        // Clearing after the append keeps the same buffered text from being written again on the
        // next flush.
        buffer.text.setLength(0);
    }

    public void writeChar(char c) throws IOException {
        flushBuffer();
        writer.write(c);
    }

    public void writeRaw(String text) throws IOException {
        flushBuffer();
        writer.write(text);
    }

    /** Writes text with the five XML special characters as entities. */
    public void writeEscaped(String text) throws IOException {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Example: a<b is written as a, then &lt;, then b.
            switch (c) {
                case '<':
                    writeRaw("&lt;");
                    break;
                case '>':
                    writeRaw("&gt;");
                    break;
                case '"':
                    writeRaw("&quot;");
                    break;
                case '\'':
                    writeRaw("&apos;");
                    break;
                case '&':
                    writeRaw("&amp;");
                    break;
                default:
                    writeChar(c);
            }
        }
    }
}
