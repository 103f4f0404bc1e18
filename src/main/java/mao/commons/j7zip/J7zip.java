package mao.commons.j7zip;

import dalvik.annotation.optimization.FastNative;

import app.archive3.ArchiveFormat;

/**
 * Static entry points to the native archive library.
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
    private static native boolean getArchiveBooleanProperty0(int propId, int archiveFmt);

    @FastNative
    private static native int getCodecIntProperty0(int propId, int codecIndex);

    @FastNative
    private static native int getCodecNumber0();

    @FastNative
    private static native String getCodecStringProperty0(int propId, int codecIndex);

    public static int findFormatIndex(String ext)
    {
        return initFormatIndex0(ext);
    }
    @FastNative
    private static native int initFormatIndex0(String ext);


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
        // Loads the library at most once per process even if several classes trigger it at once.
        synchronized (J7zip.class)
        {
            if (!loaded)
            {
                // Set before loading, so a failing load is not retried.
                loaded = true;
                System.loadLibrary("7zip-jni");
            }
        }
    }
}
