package androidx.appcompat.view;

/**
 * Stands in for appcompat's package-private link from a SupportActionModeWrapper to the mode it
 * wraps, which the action-mode callback copy in aterm.terminal.MultiRoleHolder matches on.
 */
public final class SupportActionModeAccess {
    private SupportActionModeAccess() {
    }

    public static ActionMode getWrappedMode(SupportActionModeWrapper wrapper) {
        return wrapper.mWrappedObject;
    }
}
