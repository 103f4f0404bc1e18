package mao.commons.j7zip.cb;

import java.io.IOException;

/**
 * Called while an archive is opened: progress, the password of encrypted headers, and the
 * volumes of a split archive.
 */
public interface IArchiveOpenCallback
{
    /** Property 4 is the name of the first volume; others may be null. */
    String getVolumeProperty(int propId) throws IOException;

    /** Opens the named volume next to the first one, or null when it does not exist. */
    InStream getVolumeStream(String name) throws IOException;

    /** Returns false to stop opening. */
    boolean setTotal(long files, long bytes) throws IOException;

    /** Returns false to stop opening. */
    boolean setCompleted(long files, long bytes) throws IOException;

    /** The password, or null when there is none. */
    String cryptoGetTextPassword() throws IOException;
}
