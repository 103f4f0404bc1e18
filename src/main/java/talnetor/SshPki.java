/*
 * Loads a private key from text in memory through sshj and wraps it as an SshKey. It returns null
 * when the key text or the passphrase is rejected.
 */
package talnetor;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.password.PasswordUtils;

public class SshPki {
    private static long importPrivkeyBase640(String b64key, String passphrase) {
        try {
            // The SSHClient serves only as the key parser and is never connected. A null
            // passphrase supplies no password finder.
            KeyProvider key = new SSHClient().loadKeys(b64key, null, passphrase == null ? null : PasswordUtils.createOneOff(passphrase.toCharArray()));
            // The key is read now, so a bad key or passphrase gives 0.
            key.getPrivate();
            return Handles.put(key);
        } catch (Exception e) {
            // Every failure, whether a parse error, a wrong passphrase or anything else, collapses
            // to 0, which importPrivateKey turns into null.
            return 0;
        }
    }

    private static native long importPrivkeyFile0(String path, String passphrase);

    static {
    }

    public static SshKey importPrivateKey(String b64key, String passphrase) {
        long hld = importPrivkeyBase640(b64key, passphrase);
        if (hld == 0) {
            return null;
        }
        return new SshKey(hld);
    }
}
