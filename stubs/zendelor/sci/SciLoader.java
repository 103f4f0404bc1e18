/*
 * Keeps the added bytes in a SciDocument and ignores documentOptions, whereas Scintilla's
 * SCI_CREATELOADER applies those document options.
 */
package zendelor.sci;

/**
 * Stands in for Scintilla's ILoader (SCI_CREATELOADER) of the native Scintilla library: UTF-8
 * bytes are added in pieces and the filled document is then taken once.
 */
public final class SciLoader {

    public final long handle;
    private SciDocument document;

    public SciLoader(int capacity, int documentOptions) {
        document = new SciDocument(capacity);
        handle = Handles.put(this);
    }

    /** Returns 0 (SC_STATUS_OK), or 1 once the loader was released or converted. */
    public int addData(byte[] data, int offset, int len) {
        SciDocument doc = document;
        if (doc == null) {
            return 1;
        }
        if (offset < 0 || len < 0 || offset + len > data.length) {
            return 1;
        }
        doc.appendRaw(data, offset, len);
        return 0;
    }

    /** Hands out the document handle and ends the loader; 0 when there is none. */
    public long toDocument() {
        SciDocument doc = document;
        document = null;
        Handles.remove(handle);
        return doc == null ? 0L : doc.handle;
    }

    public void release() {
        SciDocument doc = document;
        document = null;
        Handles.remove(handle);
        if (doc != null) {
            doc.release();
        }
    }
}
