/*
 * Holds a fixed kind code set by each subclass and declares the handler hooks every archive object
 * answers: setProperties must be implemented, while beforeExtract may be overridden and does
 * nothing by default.
 */
package mao.commons.j7zip;

import app.archive3.ArchiveFormat;

/**
 * Base of InArchive: the kind of archive object (2 = an archive open for reading) and the
 * handler calls shared by archive objects.
 */
public abstract class Buffer2
{
    public final int kind;

    protected Buffer2(int kind)
    {
        this.kind = kind;
    }

    /** Hands handler properties, by 7-Zip property name, to the archive. */
    public abstract void setProperties(String[] names, Object[] values);

    /**
     * Runs under the archive's lock before an extraction. The Java engine sets up each
     * extraction itself, so no format needs anything here.
     */
    protected void beforeExtract(ArchiveFormat format)
    {
    }
}
