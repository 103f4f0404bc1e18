/*
 * Declares the callback an extraction reports to: it gets the total, progress that can stop the
 * run, a stream per item and that item's result, and it supplies the password, which
 * ZipReader.preparePassword reads.
 */
package mao.commons.j7zip.cb;

import java.io.IOException;

/**
 * Called while items are extracted, in item order. askExtractMode is 0 (extract), 1 (test) or
 * 2 (skip); the operation results are 0 (OK) to 9 (wrong password).
 */
public interface IArchiveExtractCallback
{
    /** Total unpacked size of the items to extract. */
    void setTotal(long total) throws IOException;

    /** Bytes unpacked so far; returns false to stop. */
    boolean setCompleted(long completed) throws IOException;

    /** The stream that takes item index, or null to skip it (in test mode null is usual). */
    OutSeqStream getStream(int index, int askExtractMode) throws IOException;

    /**
     * Takes the same askExtractMode values as getStream.
     */
    void prepareOperation(int askExtractMode) throws IOException;

    /** Result of the item whose stream was asked last. */
    void setOperationResult(int operationResult) throws IOException;

    /** The password of encrypted items, or null when there is none. */
    String cryptoGetTextPassword() throws IOException;
}
