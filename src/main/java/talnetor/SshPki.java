package talnetor;

/**
 * Static helpers for loading keys; the native library is loaded when the class initializes.
 */
public class SshPki {
    private static native long importPrivkeyBase640(String b64key, String passphrase);

    private static native long importPrivkeyFile0(String path, String passphrase);

    static {
        System.loadLibrary("ssh-jni");
    }

    public static SshKey importPrivateKey(String b64key, String passphrase) {
        long hld = importPrivkeyBase640(b64key, passphrase);
        // A zero handle means the import failed, and null is returned instead of an exception.
        if (hld == 0) {
            return null;
        }
        return new SshKey(hld);
    }
}
