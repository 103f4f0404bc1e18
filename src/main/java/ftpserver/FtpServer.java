/*
 * Subclass of minimalftp's FTPServer that only passes the authenticator up; all serving is done by
 * the library.
 */
package ftpserver;

import com.guichaguri.minimalftp.FTPServer;
import com.guichaguri.minimalftp.api.IUserAuthenticator;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The FTP server FtpService runs: minimalftp's server, whose users get the file system the
 * authenticator hands out. charset holds the file name charset chosen in the settings
 * ("ftp_server_charset"); minimalftp 1.0.6 reads and writes the control connection in the
 * platform charset, so the setting is only kept here.
 */
public class FtpServer extends FTPServer {
    /**
     * Static and mutable, so one value is shared by every server instance in the process; it
     * starts as UTF-8.
     */
    public static Charset charset = StandardCharsets.UTF_8;

    public FtpServer(IUserAuthenticator authenticator) {
        super(authenticator);
    }
}
