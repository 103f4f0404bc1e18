package app.vfs;

import java.security.PrivilegedAction;

/**
 * A privileged action that looks up the {@code jboss.vfs.forceCaseSensitive} system property.
 */

public final class
        ForceCaseSensitiveAction
        implements PrivilegedAction<Boolean> {
    @Override
    public Boolean run() {
        // Boolean.valueOf gives true only for "true", ignoring case. Any other value, or a missing
        // property, gives false.
        return Boolean.valueOf(System.getProperty("jboss.vfs.forceCaseSensitive", "false"));
    }
}
