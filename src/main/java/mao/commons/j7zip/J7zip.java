package mao.commons.j7zip;

import dalvik.annotation.optimization.FastNative;

import app.archive3.ArchiveFormat;

/**
 * Static entry points to the archive engine.
 */
public class J7zip
{
    public static boolean loaded;

    static
    {
        loadNativeLibrary();
    }

    public static boolean isCreateSupported(int aid)
    {
        // Asks the native side whether the given format id supports property 4.
        return getArchiveBooleanProperty0(4, aid);
    }

    @FastNative
    private static boolean getArchiveBooleanProperty0(int propId, int archiveFmt)
    {
        // Handler properties: 4 kUpdate, 5 kKeepName; the rest are not booleans set here
        if (archiveFmt < 0)
            return false;
        switch (propId)
        {
            case 4:
                return Formats.canUpdate(archiveFmt);
            case 5:
                return Formats.isSingleStream(archiveFmt);
            default:
                return false;
        }
    }

    // The codecs the Java engine has: 7-Zip method id, name, decoder, encoder
    private static final long[] CODEC_IDS = {
        0x0L, 0x3L, 0x3030103L, 0x3030205L, 0x3030401L, 0x3030501L, 0x3030701L, 0x3030805L,
        0x30101L, 0x21L, 0x40108L, 0x40109L, 0x40202L, 0x6F10701L
    };
    private static final String[] CODEC_NAMES = {
        "Copy", "Delta", "BCJ", "PPC", "IA64", "ARM", "ARMT", "SPARC",
        "LZMA", "LZMA2", "Deflate", "Deflate64", "BZip2", "7zAES"
    };
    private static final boolean[] CODEC_ENCODERS = {
        true, true, true, true, true, true, true, true,
        true, true, true, false, true, true
    };

    @FastNative
    private static int getCodecIntProperty0(int propId, int codecIndex)
    {
        if (codecIndex < 0 || codecIndex >= CODEC_IDS.length)
            return 0;
        switch (propId)
        {
            case 0: // kID
                return (int) CODEC_IDS[codecIndex];
            case 4: // kPackStreams
            case 5: // kUnpackStreams
            case 7: // kDecoderIsAssigned
                return 1;
            case 8: // kEncoderIsAssigned
                return CODEC_ENCODERS[codecIndex] ? 1 : 0;
            default:
                return 0;
        }
    }

    @FastNative
    private static int getCodecNumber0()
    {
        return CODEC_IDS.length;
    }

    @FastNative
    private static String getCodecStringProperty0(int propId, int codecIndex)
    {
        // 1 is kName
        if (propId != 1 || codecIndex < 0 || codecIndex >= CODEC_NAMES.length)
            return null;
        return CODEC_NAMES[codecIndex];
    }

    public static int findFormatIndex(String ext)
    {
        return initFormatIndex0(ext);
    }
    @FastNative
    private static int initFormatIndex0(String ext)
    {
        return Formats.index(ext);
    }


    public static OutArchive createOutArchive(ArchiveFormat archiveFmt)
    {
        try
        {
            if (!isCreateSupported(archiveFmt.nativeId))
                throw new J7zipException("Don't support create out archive: " + archiveFmt);
            return new OutArchive(archiveFmt);
        }
        catch (Throwable t)
        {
            // Any failure, including the checked J7zipException, escapes unchecked since this
            // method declares none.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }

    public static void loadNativeLibrary()
    {
        // The engine is Java (commons-compress and xz), so there is no library to load; the
        // flag only records that the engine has been set up.
        synchronized (J7zip.class)
        {
            if (!loaded)
            {
                loaded = true;
            }
        }
    }
}
