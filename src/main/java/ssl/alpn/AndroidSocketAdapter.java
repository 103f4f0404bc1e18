/*
 * Configures TLS sockets on Android for ALPN. It applies the platform SSLSockets setup when the
 * socket supports it, then writes the protocol names into the socket's SSLParameters. An
 * IllegalArgumentException raised on the way is rethrown as an IOException. The negotiated
 * protocol is read back with null or empty mapped to null, and the reflective methods given to the
 * constructor are passed on to the base class.
 */
package ssl.alpn;

import android.net.ssl.SSLSockets;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import compat.SocketCompat;

public final class AndroidSocketAdapter extends PlatformAdapterBase {

	@Override
	public final void configureTlsExtensions(
			SSLSocket sslSocket,
			String hostname,
			List protocols) throws IOException {
		try {
			if (SSLSockets.isSupportedSocket(sslSocket)) {
				SocketCompat.configureSocket(sslSocket);
			}

			SSLParameters sslParameters = sslSocket.getSSLParameters();
			sslParameters.setApplicationProtocols(
					(String[]) CharSequenceUtils.protocolNames(protocols).toArray(new String[0]));
			sslSocket.setSSLParameters(sslParameters);
		} catch (IllegalArgumentException e) {
			throw new IOException("Android internal error", e);
		}
	}

	@Override
	public final String getSelectedProtocol(SSLSocket sslSocket) {
		String protocol = sslSocket.getApplicationProtocol();
		// An empty string means no protocol was negotiated, so it is reported as null just like an
		// absent value.
		return (protocol != null && !protocol.isEmpty()) ? protocol : null;
	}

	public AndroidSocketAdapter(
			Class<?> sslParameterClass,
			Method getProtocol, Method setProtocol,
			Method getAlpn, Method setAlpn) {
		super(sslParameterClass, getProtocol, setProtocol, getAlpn, setAlpn);
	}
}
