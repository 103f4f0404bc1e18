package app.archive3;

import mao.commons.j7zip.J7zipException;

/**
 * Describes an archive item.
 *
 */
public interface ArchiveItem {

    /**
     * @return the size of the archive item
     * @throws J7zipException on native call error
     */
    long getSize() throws J7zipException;

    /**
     * @return {@code true} if the archive item is a directory.
     * @throws J7zipException on native call error
     */
    boolean isDirectory() throws J7zipException;

    /**
     * @return the target of the archive item if it is a symbolic link
     * @throws J7zipException on native call error
     */
    String getLinkTarget() throws J7zipException;

    /**
     * @return the attributes of the archive item
     * @throws J7zipException on native call error
     */
    int getMode() throws J7zipException;

    /**
     * @return the modification time of the archive item
     * @throws J7zipException on native call error
     */
    long getLastModified() throws J7zipException;

    /**
     * @return {@code true} if the archive item is encrypted.
     * @throws J7zipException on native call error
     */
    boolean isEncrypted() throws J7zipException;

    /**
     * @return the index of this item in its archive
     */
    int getIndex();


    /**
     * Full path of the item within the archive, read from the native archive by index.
     */
    String getPath()throws J7zipException;
}
