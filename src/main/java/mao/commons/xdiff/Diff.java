package mao.commons.xdiff;

public class Diff {

    private static native int[] diff0(byte[] a, byte[] b, long ctx);

    private static native int[] diff01(long ptrA, int lenA, long ptrB, int lenB, long ctx);

    static {
        // Loaded once per class; a missing library fails here with UnsatisfiedLinkError before any
        // native method is called.
        System.loadLibrary("xdiff");
    }

    /**
     * The flag is passed through as the native context argument; the pointers must stay valid for
     * the length of the call.
     */
    public static int[] diff(long nativePtrA, int countA, long nativePtrB, int countB, long flag) {
        return diff01(nativePtrA, countA, nativePtrB, countB, flag);
    }
}
