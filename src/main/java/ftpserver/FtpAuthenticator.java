/*
 * Grants anonymous access to everyone: no user name and no password are asked for. Each login gets
 * its own FilePathFileSystem, built from the watcher's target at that moment.
 */
package ftpserver;

import com.guichaguri.minimalftp.FTPConnection;
import com.guichaguri.minimalftp.api.IFileSystem;
import com.guichaguri.minimalftp.api.IUserAuthenticator;

import java.net.InetAddress;

import app.adapter.CodeTextWatcher;
import app.vfs.FilePath;

/**
 * Lets every user in without a name or password and gives each the files under the root the
 * watcher holds (CodeTextWatcher kind 23).
 */
public final class FtpAuthenticator implements IUserAuthenticator {
    public final CodeTextWatcher watcher;

    public FtpAuthenticator(CodeTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean needsUsername(FTPConnection connection) {
        return false;
    }

    @Override
    public boolean needsPassword(FTPConnection connection, String username, InetAddress address) {
        return false;
    }

    @Override
    public IFileSystem authenticate(FTPConnection connection, InetAddress address, String username, String password) {
        // target is read and cast at login time, so a later change affects only new connections. A
        // target that is not a FilePath fails here with ClassCastException.
        return new FilePathFileSystem((FilePath) watcher.target);
    }
}
