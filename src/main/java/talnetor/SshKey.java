/*
 * Holds a Handles key to an sshj KeyProvider loaded by SshPki and computes the key's SHA-256
 * fingerprint. The key is released only by finalize, which zeroes the handle so that a second run
 * does nothing.
 */
package talnetor;

public class SshKey {
    public volatile long handle;

    private static void free0(long handle) {
        Handles.remove(handle);
    }

    private static String getFingerprintHash0(long handle, int hashType) {
        // libssh's hash type 2 is SSH_PUBLICKEY_HASH_SHA256, printed as "SHA256:" and the
        // unpadded base64 of the hash of the public key blob.
        try {
            java.security.PublicKey key = ((net.schmizz.sshj.userauth.keyprovider.KeyProvider) Handles.get(handle)).getPublic();
            // getCompactData takes only the bytes written, so the digest covers exactly the
            // encoded public key.
            byte[] blob = new net.schmizz.sshj.common.Buffer.PlainBuffer().putPublicKey(key).getCompactData();
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(blob);
            // A 32-byte digest gives 43 base64 characters once padding is dropped, so the result
            // is "SHA256:" followed by 43 characters. Any failure returns null.
            return "SHA256:" + java.util.Base64.getEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            return null;
        }
    }

    private static native boolean isPrivate0(long handle);

    private static native boolean isPublic0(long handle);

    private static native byte[] publickeyHash0(long handle, int hashType);

    public SshKey(long handle2) {
        this.handle = handle2;
    }

    public final String getFingerprint() {
        return getFingerprintHash0(this.handle, 2);
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            if (this.handle != 0) {
                free0(this.handle);
                this.handle = 0;
            }
        } finally {
            super.finalize();
        }
    }
}
