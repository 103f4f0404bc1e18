/*
 * The IOException subtype that SftpClient uses for server-reported SFTP errors and for a closed
 * client.
 */
package talnetor;

import java.io.IOException;

public class SftpException extends IOException {
    public SftpException() {
    }

    public SftpException(String message) {
        super(message);
    }

    public SftpException(String message, Throwable cause) {
        super(message, cause);
    }

    public SftpException(Throwable cause) {
        super(cause);
    }
}
