/*
 * Hashes an ArchiveConfig's file on whichever thread runs it. It hands the lowercase hex digest,
 * or null, back to the config together with a button state.
 */
package app.archive;

import com.dratenex.protect.NativeUtil;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final ArchiveConfig owner;

    static {
        NativeUtil.classesInit0(14);
    }

    public ResultRunnable(ArchiveConfig config, int sortMode) {
        this.kind = sortMode;
        this.owner = config;
    }

    @Override
    public final void run() {
        // Kind 0 fills the first checksum (title, MD5), kind 1 the second (summary, SHA-256).
        ArchiveConfig config = this.owner;
        String value = null;
        try (java.io.InputStream in = config.archive.openInputStream()) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance(this.kind == 0 ? "MD5" : "SHA-256");
            byte[] buffer = new byte[65536];
            int n;
            // The flag is checked before each read, so setting encrypted stops hashing within one
            // 64 KiB buffer and leaves value null.
            while (!config.encrypted && (n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            if (!config.encrypted) {
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Two hex digits per byte, so MD5 gives 32 characters and SHA-256 gives 64.
                    hex.append(String.format("%02x", b & 0xff));
                }
                value = hex.toString();
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file, is shown as a toast and leaves value null.
            com.dratenex.base.BaseApp.showToast(e.toString());
        }
        if (this.kind == 0) {
            config.title = value;
            config.notifyPropertyChanged(101);
            // State 2 when a value came out, and 3 when hashing was stopped or failed.
            config.g(value == null ? 3 : 2);
        } else {
            config.summary = value;
            config.notifyPropertyChanged(152);
            config.h(value == null ? 3 : 2);
        }
    }
}
