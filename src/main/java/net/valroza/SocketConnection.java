/*
 * Opens a TCP connection through the configured SocketFactory, then sets up the FTP control
 * channel on it: streams, a line reader and buffered writer in the client's encoding, the server's
 * opening reply, then afterConnect. The same timeout bounds the connect and, when positive, the
 * wait for that reply. connect works only on an FtpClient instance, and socketFactory must be set
 * beforehand.
 */
package net.valroza;

import app.lazy.UnsafeLazy;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.EventListener;
import java.util.Iterator;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

import events.ListenerRegistry;
import ftp.FtpClient;
import ftp.ServerConnectionBase;
import app.util2.ViewUtils;

public abstract class SocketConnection {
    public InputStream inputStream;
    public int timeout;
    public OutputStream outputStream;
    public static final SocketFactory DEFAULT_SOCKET_FACTORY = SocketFactory.getDefault();
    public static final ServerSocketFactory DEFAULT_SERVER_SOCKET_FACTORY = ServerSocketFactory.getDefault();
    public Socket socket;
    public SocketFactory socketFactory;
    public ServerSocketFactory serverSocketFactory;

    public final void connect(int port, String host) throws IOException {
        InetAddress inetAddress = InetAddress.getByName(host);
        socket = socketFactory.createSocket();
        // A timeout of 0 lets the connect wait without limit.
        socket.connect(new InetSocketAddress(inetAddress, port), timeout);
        FtpClient ftpClient = (FtpClient) this;
        ftpClient.socket.setSoTimeout(0);
        ftpClient.inputStream = ftpClient.socket.getInputStream();
        ftpClient.outputStream = ftpClient.socket.getOutputStream();
        ftpClient.reader = new text.LineReader(new InputStreamReader(ftpClient.inputStream, ftpClient.encoding));
        ftpClient.writer = new BufferedWriter(new OutputStreamWriter(ftpClient.outputStream, ftpClient.encoding));
        if (ftpClient.timeout > 0) {
            // This reads back the 0 set above, so the finally block leaves the socket with no read
            // timeout.
            int defaultTimeout = ftpClient.socket.getSoTimeout();
            ftpClient.socket.setSoTimeout(ftpClient.timeout);
            try {
                ftpClient.readReply();
                // When ViewUtils counts the first reply code as informational, the reply after it
                // is read too.
                if (ViewUtils.isInformationalCode(ftpClient.replyCode)) {
                    ftpClient.readReply();
                }
            } catch (SocketTimeoutException e) {
                // initCause keeps the original timeout attached, since this IOException
                // constructor takes no cause.
                IOException ioException = new IOException("Timed out waiting for initial connect reply");
                ioException.initCause(e);
                throw ioException;
            } finally {
                ftpClient.socket.setSoTimeout(defaultTimeout);
            }
        } else {
            ftpClient.readReply();
            if (ViewUtils.isInformationalCode(ftpClient.replyCode)) {
                ftpClient.readReply();
            }
        }
        ftpClient.afterConnect();
    }

    /**
     * Builds no event when the registry is empty. Otherwise it makes a ConnectionEvent from the
     * source, and if iteration yields a listener, the call ends in an exception instead of
     * delivering the event.
     */
    public final void notifyListeners() {
        UnsafeLazy connectionEvent = ((ServerConnectionBase) this).listenerSupport;
        if (((ListenerRegistry) connectionEvent.registry).listeners.size() > 0) {
            ConnectionEvent event = new ConnectionEvent((FtpClient) connectionEvent.source);
            Iterator it = ((ListenerRegistry) connectionEvent.registry).listeners.iterator();
            if (it.hasNext()) {
                // Registered listeners cannot take this event type
                ((EventListener) it.next()).getClass();
                throw new ClassCastException();
            }
        }
    }
}
