/*
 * Describes one item for an archive write, either as a new item from obtain or as a copy of an
 * existing item's properties from fromArchive, which the setters can then adjust. getRawPointer
 * registers the object in Handles on its first call and returns that handle, so the engine gets
 * each item at most once. Every later call returns 0.
 */
package mao.commons.j7zip;

import mao.commons.j7zip.cb.Pointer;

/**
 * Describes one item of an archive being written, as IArchiveUpdateCallback.getUpdateItemInfo
 * hands it over (by raw pointer). index is the item's index in the archive being updated, or -1
 * for a new item; newProps and newData tell which of its properties and data are new.
 */
public final class NativeOutItem implements Pointer
{
    /**
     * -1 means the item has no source in the archive being updated; fromArchive overwrites it with
     * the real index.
     */
    public int index = -1;
    public boolean newProps;
    public boolean newData;
    public String path;
    public boolean directory;
    public long size;
    /** Java milliseconds, 0 for none. */
    public long mTime;
    /** st_mode, 0 for none. */
    public int posixAttrib;
    public String symLink;
    /** Windows attributes, creation and access times (ms), owner names, comment, anti-item. */
    public int attrib;
    public long cTime, aTime;
    public String user, group, comment;
    public boolean anti;
    /**
     * Set by the first getRawPointer call so that the same object is never registered in Handles
     * twice.
     */
    private boolean handedOut;

    /** A new item: both its properties and its data are new. */
    public static NativeOutItem obtain()
    {
        NativeOutItem item = new NativeOutItem();
        item.newProps = true;
        item.newData = true;
        return item;
    }

    /** Item index of the archive being updated, kept as it is unless marked new. */
    public static NativeOutItem fromArchive(OutArchive archive, int index) throws J7zipException
    {
        // Only an OutArchive built from an open InArchive has a source to copy from; a new archive
        // has null here.
        InArchive in = archive.inArchive;
        if (in == null)
            throw new J7zipException("No archive holds item " + index);
        NativeOutItem item = new NativeOutItem();
        item.index = index;
        // newProps and newData stay false here, so the copied properties and data are kept unless
        // a setter marks them new.
        item.path = in.getPath(index);
        // Any nonzero value of this integer property counts as a directory.
        item.directory = in.getIntProperty(6, index) != 0;
        item.size = in.getLongProperty(7, index);
        item.mTime = in.getLongProperty(12, index);
        item.posixAttrib = in.getIntProperty(53, index);
        item.symLink = in.getStringProperty(54, index);
        item.attrib = in.getIntProperty(9, index);
        item.cTime = in.getLongProperty(10, index);
        item.aTime = in.getLongProperty(11, index);
        item.user = in.getStringProperty(25, index);
        item.group = in.getStringProperty(26, index);
        return item;
    }

    public final void setNewProps()
    {
        newProps = true;
    }

    public final void setNewData()
    {
        newData = true;
    }

    public final void setPath(String path)
    {
        this.path = path;
    }

    public final void setDirectory(boolean directory)
    {
        this.directory = directory;
    }

    public final void setSize(long size)
    {
        this.size = size;
    }

    public final void setMTime(long mTime)
    {
        this.mTime = mTime;
    }

    /** Hands the item to the engine; a second call gives 0. */
    @Override
    public final synchronized long getRawPointer()
    {
        // handedOut is tested and set under the object's lock, so two threads cannot both register
        // the item.
        if (handedOut)
            return 0L;
        handedOut = true;
        return Handles.put(this);
    }
}
