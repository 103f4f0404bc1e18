/*
 * Plain data filled in by the format readers; property maps a 7-Zip property id to the matching
 * field and turns absent values into null, while withType fills in missing POSIX file type bits.
 */
package mao.commons.j7zip;

/**
 * One item of an open archive, with the properties the engine reports by 7-Zip property id.
 */
final class Item
{
    /** Path with '/' separators and no trailing '/', or null for a nameless single stream. */
    String path;
    /** Zip only: the raw name bytes and whether they are flagged UTF-8. */
    byte[] rawPath;
    boolean utf8;
    boolean dir;
    long size;
    long packSize;
    /** Times in Java milliseconds, 0 when absent. */
    long mTime, cTime, aTime;
    /** Windows attributes; with 0x8000 set the high 16 bits hold the POSIX mode. */
    int attrib;
    /** st_mode including the file type bits, 0 when absent. */
    int posixMode;
    String symLink, user, group, comment, method;
    boolean encrypted;
    /**
     * -1 marks no checksum; a real CRC32 always fits in a non-negative long.
     */
    long crc = -1;

    /** kpid values: Boolean, Integer, Long or String, null when the item has none. */
    Object property(int propId)
    {
        switch (propId)
        {
            case 3:
                return path;
            case 4:
                // The part after the last '/', or the whole path when there is none: "a/b.txt"
                // gives "b.txt".
                return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
            case 5:
            {
                if (path == null || dir)
                    return null;
                String name = path.substring(path.lastIndexOf('/') + 1);
                int dot = name.lastIndexOf('.');
                // "a/b.tar.gz" gives "gz"; a name with no dot or only a leading one, as in
                // ".profile", gives null.
                return dot <= 0 ? null : name.substring(dot + 1);
            }
            case 6:
                return dir;
            case 7:
                return size;
            case 8:
                return packSize;
            case 9:
                return attrib;
            case 10:
                // Zero times, crc -1 and a zero mode are all reported as null rather than as
                // values.
                return cTime == 0 ? null : (Object) cTime;
            case 11:
                return aTime == 0 ? null : (Object) aTime;
            case 12:
                return mTime == 0 ? null : (Object) mTime;
            case 15:
                return encrypted;
            case 19:
                return crc < 0 ? null : (Object) crc;
            case 22:
                return method;
            case 25:
                return user;
            case 26:
                return group;
            case 28:
                return comment;
            case 53:
                return posixMode == 0 ? null : (Object) posixMode;
            case 54:
                return symLink;
            default:
                return null;
        }
    }

    /** The POSIX file type bits for a mode that may lack them. */
    static int withType(int mode, boolean dir, boolean link)
    {
        // Any type bit already present keeps the mode unchanged, so 0100644 stays as it is;
        // otherwise 0755 for a directory becomes 040755, the link type is used only when not a
        // directory, and anything else is marked a regular file.
        if ((mode & 0170000) != 0)
            return mode;
        return mode | (dir ? 0040000 : link ? 0120000 : 0100000);
    }
}
