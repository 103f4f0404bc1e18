/*
 * Each constant carries its scheme string and up to two archive formats. The static block fills
 * SCHEMES after all constants exist, so a scheme string finds its constant. A null format marks a
 * scheme that is not an archive, and also ARCHIVE, which names no format to try first.
 */
package app.mount;

import java.util.HashMap;

import app.archive3.ArchiveFormat;

/**
 * The URI schemes SearchMountTask can mount, keyed by scheme in SCHEMES. SearchMountTask picks the
 * file system by ordinal, so the order is fixed: web folders (0, 1), FTP (3), SFTP (4), SMB (5),
 * document trees (6, 7), archives (8 to 28, with the format to try first and, for a compressed
 * single file, the format of what it holds) and the resource table editor (29). "file" (2) is
 * known but not mountable.
 */
public enum MountScheme {
    /**
     * Declaration order gives the ordinals SearchMountTask relies on; inserting or moving a
     * constant shifts every later number.
     */
    HTTP("http", null, null),
    HTTPS("https", null, null),
    FILE("file", null, null),
    FTP("ftp", null, null),
    SFTP("sftp", null, null),
    SMB("smb", null, null),
    CONTENT("content", null, null),
    SAF("saf", null, null),
    ARCHIVE("archive", null, null),
    TAR("tar", ArchiveFormat.TAR, null),
    ZIP("zip", ArchiveFormat.ZIP, null),
    /**
     * APK opens with the zip format, since an APK is a zip archive.
     */
    APK("apk", ArchiveFormat.ZIP, null),
    SEVEN_ZIP("7z", ArchiveFormat.SEVEN_ZIP, null),
    RAR("rar", ArchiveFormat.RAR, null),
    RAR5("rar5", ArchiveFormat.RAR5, null),
    /**
     * A compressed single file: the outer format is tried first, then TAR for what it holds. For
     * "gz", a gzip stream is read and its content is tried as tar.
     */
    GZIP("gz", ArchiveFormat.GZIP, ArchiveFormat.TAR),
    BZIP2("bz2", ArchiveFormat.BZIP2, ArchiveFormat.TAR),
    XZ("xz", ArchiveFormat.XZ, ArchiveFormat.TAR),
    LZMA("lzma", ArchiveFormat.LZMA, ArchiveFormat.TAR),
    ZSTD("zst", ArchiveFormat.ZSTD, ArchiveFormat.TAR),
    LZ4("lz4", ArchiveFormat.LZ4, ArchiveFormat.TAR),
    Z("z", ArchiveFormat.Z, ArchiveFormat.TAR),
    BROTLI("br", ArchiveFormat.BROTLI, ArchiveFormat.TAR),
    AR("ar", ArchiveFormat.AR, null),
    CPIO("cpio", ArchiveFormat.CPIO, null),
    RPM("rpm", ArchiveFormat.RPM, null),
    ISO("iso", ArchiveFormat.ISO, null),
    LZH("lzh", ArchiveFormat.LZH, null),
    DMG("dmg", ArchiveFormat.DMG, null),
    ARSCEDIT("arscedit", null, null);

    /**
     * Keys are the exact scheme strings, so lookups are case-sensitive: "zip" finds ZIP, while
     * "ZIP" finds nothing.
     */
    public static final HashMap<String, MountScheme> SCHEMES = new HashMap<>();

    static {
        for (MountScheme value : values()) {
            // Every scheme string is different, so no constant replaces another; a duplicate would
            // keep only the later constant.
            SCHEMES.put(value.scheme, value);
        }
    }

    public final String scheme;
    public final ArchiveFormat format;
    public final ArchiveFormat innerFormat;

    MountScheme(String scheme, ArchiveFormat format, ArchiveFormat innerFormat) {
        this.scheme = scheme;
        this.format = format;
        this.innerFormat = innerFormat;
    }
}
