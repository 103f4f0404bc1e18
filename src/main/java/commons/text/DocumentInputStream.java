/*
 * Exposes the bytes of a native Document as an InputStream, reading from a running position
 * through Document.getBytes. While the stream is open the document is held read-only. The
 * constructor records whether it already was, and close clears the flag only when this stream set
 * it. Reads fail once the document pointer is zero.
 */
package commons.text;

import java.io.IOException;
import java.io.InputStream;

public final class DocumentInputStream
    extends InputStream
{
    public final Document document;
    public final byte[] singleByte = new byte[1];
    /**
     * True when the document was already read-only, so the stream must leave the flag as it found
     * it.
     */
    public final boolean borrowed;
    public int position;

    public DocumentInputStream(Document doc)
    {
        this.document = doc;
        if (doc.pointer != 0)
        {
            borrowed = Document.isReadOnly(doc.pointer);
            if (!borrowed) Document.setReadOnly(doc.pointer, true);

        } else {
            borrowed = false;
        }
    }

    @Override
    public int available()
    {
        // -1 signals a released document rather than a byte count.
        return document.pointer == 0 ? -1 : Document.getLength(document.pointer) - position;
    }

    @Override
    public void close()
    {
        if (document.pointer == 0) {
            return;
        }
        if (!(borrowed)) Document.setReadOnly(document.pointer, false);
    }

    @Override
    public int read(byte[] b)
        throws IOException
    {  return read(b, 0, b.length);  }

    @Override
    public int read(byte[] b, int off, int len)
        throws IOException
    {
        long pointer = document.pointer;
        if (pointer == 0) {
            throw new IOException("Document released");
        }
        int n = Document.getBytes(pointer, position, b, off, len);
        // Zero bytes copied is treated as end of stream.
        if (n == 0) {
            return -1;
        }
        position += n;
        return n;
    }

    @Override
    public int read()
        throws IOException
    {
        // Masks to 0..255 so a byte of 0xFF returns 255 rather than -1, which would read as end of
        // stream.
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xFF;
    }
}
