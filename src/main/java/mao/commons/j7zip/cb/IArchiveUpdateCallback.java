package mao.commons.j7zip.cb;

import java.io.IOException;

/**
 * Called while an archive is written: for each new index the item (a NativeOutItem pointer),
 * and the data of items that carry new data.
 */
public interface IArchiveUpdateCallback
{
    /** Total size of the new data. */
    void setTotal(long total) throws IOException;

    /** Bytes written so far; returns false to stop. */
    boolean setCompleted(long completed) throws IOException;

    /** Raw pointer of the NativeOutItem that describes the item at the new index. */
    long getUpdateItemInfo(int index) throws IOException;

    /** The data of the item at the new index. */
    InStream getStream(int index) throws IOException;

    /** Result of the item whose data was read last. */
    void setOperationResult(int operationResult) throws IOException;

    /** The password to encrypt with, or null. */
    String cryptoGetTextPassword() throws IOException;
}
