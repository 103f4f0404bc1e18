package app.archive3;

import android.util.SparseArray;

import java.util.HashMap;

import mao.commons.j7zip.J7zip;

/**
 * Archive formats, matched by name to the native library's format indexes.
 *
 */
public enum ArchiveFormat {
    /**
     * The tar format.
     *
     */
    TAR("tar", true),
    /**
     * The rar format.
     *
     */
    RAR("Rar", true),
    /**
     * The rar5 format.
     *
     */
    RAR5("Rar5", true),
    /**
     * The zip format.
     *
     */
    ZIP("zip", true),
    /**
     * The xz format.
     *
     */
    XZ("xz", false),
    /**
     * The lzma format.
     *
     */
    LZMA("lzma", false),
    /**
     * The lzma86 format.
     */
    LZMA86("lzma86", false),
    /**
     * The lzh format.
     *
     */
    LZH("Lzh", true),
    /**
     * The gzip format.
     *
     */
    GZIP("gzip", false),
    /**
     * The bzip2 format.
     *
     */
    BZIP2("bzip2", false),
    /**
     * The lz4 format.
     *
     */
    LZ4("lz4", false),
    /**
     * The lz5 format.
     *
     */
    LZ5("lz5", false),
    /**
     * The zstd format.
     *
     */
    ZSTD("zstd", false),
    /**
     * The apk format.
     *
     */
    APK("apk", true),
    /**
     * The 7z format.
     *
     */
    SEVEN_ZIP("7z", true),
    /**
     * The ar format.
     *
     */
    AR("Ar", true),
    /**
     * The elf format.
     *
     */
    ELF("ELF", true),
    /**
     * The pe format.
     *
     */
    PE("PE", true),
    /**
     * The coff format.
     *
     */
    COFF("COFF", true),
    /**
     * The te format.
     *
     */
    TE("TE", true),
    /**
     * The macho format.
     *
     */
    MACHO("MachO", true),
    /**
     * The qcow format.
     */
    QCOW("QCOW", true),
    /**
     * The rpm format.
     *
     */
    RPM("Rpm", true),
    /**
     * The cpio format.
     *
     */
    CPIO("Cpio", true),
    /**
     * The fat format.
     *
     */
    FAT("FAT", true),
    /**
     * The gpt format.
     *
     */
    GPT("GPT", true),
    /**
     * The hfs format.
     *
     */
    HFS("HFS", true),
    /**
     * The ntfs format.
     *
     */
    NTFS("NTFS", true),
    /**
     * The squashfs format.
     *
     */
    SQUASHFS("SquashFS", true),
    /**
     * The cramfs format.
     *
     */
    CRAMFS("CramFS", true),
    /**
     * The vdi format.
     *
     */
    VDI("VDI", true),
    /**
     * The vhd format.
     *
     */
    VDH("VHD", true),
    /**
     * The vhdx format.
     *
     */
    VHDX("VHDX", true),
    /**
     * The vmdk format.
     *
     */
    VMDK("VMDK", true),
    /**
     * The z format.
     *
     */
    Z("Z", false),
    /**
     * The chm format.
     *
     */
    CHM("Chm", true),
    /**
     * The hxs format.
     */
    HXS("Hxs", true),
    /**
     * The udf format.
     *
     */
    UDF("Udf", true),
    /**
     * The apfs format.
     *
     */
    APFS("APFS", true),
    /**
     * The ext format.
     *
     */
    EXT("Ext", true),
    /**
     * The dmg format.
     *
     */
    DMG("Dmg", true),
    /**
     * The mbr format.
     *
     */
    MBR("MBR", true),
    /**
     * The ppmd format.
     *
     */
    PPMD("Ppmd", false),
    /**
     * The uefif format.
     *
     */
    UEFIF("UEFIf", true),

    BASE64("Base64", false),
    /**
     * The com format.
     *
     */
    COM("Com", true),
    /**
     * The iso format.
     *
     */
    ISO("Iso", true),
    /**
     * The brotli format.
     *
     */
    BROTLI("brotli",false);

    /**
     * Must match the native library's format name exactly, including case, or the index lookup
     * fails.
     */
    public final String label;
    public final boolean hasSignature;
    // Set in the static block; stays -1 when the native lookup finds no index
    public int nativeId = -1;
    /**
     * Native indexes in declaration order; entries are -1 where the native lookup found no index.
     */
    public static final int[] NATIVE_IDS;

    /**
     * Reverse map from native index to format; formats without an index are left out.
     */
    public static final SparseArray BY_NATIVE_ID = new SparseArray();
    public static final HashMap BY_ALIAS = new HashMap();

    static {
        // Runs once when the class loads and calls into the native library, so that library must
        // already be loaded.
        for (ArchiveFormat format : values()) {
            format.nativeId = J7zip.findFormatIndex(format.label);
            if (format.nativeId != -1) BY_NATIVE_ID.put(format.nativeId, format);
        }

        NATIVE_IDS = new int[ArchiveFormat.values().length];
        for (int i = 0; i < ArchiveFormat.values().length; ++i) NATIVE_IDS[i] = ArchiveFormat.values()[i].nativeId;

        // File extensions that differ from the label or need lowercase lookup; formats absent here
        // are not found by extension.
        BY_ALIAS.put("lz4", LZ4);
        BY_ALIAS.put("lz5", LZ5);
        BY_ALIAS.put("lzh", LZH);
        BY_ALIAS.put("lha", LZH);
        BY_ALIAS.put("gz", GZIP);
        BY_ALIAS.put("br", BROTLI);
        BY_ALIAS.put("xz", XZ);
        BY_ALIAS.put("lzma", LZMA);
        BY_ALIAS.put("bz2", BZIP2);
        BY_ALIAS.put("zst", ZSTD);
    }

    /**
     * hasSignature is stored unchanged for use elsewhere.
     */
    ArchiveFormat(final String label, final boolean hasSignature) {
        this.label = label;
        this.hasSignature = hasSignature;
    }
}
