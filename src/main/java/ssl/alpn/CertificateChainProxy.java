/*
 * Adapts a reflectively found chain-checking method to OkHttp's CertificateChainCleaner. clean
 * passes the chain as an X509Certificate array together with "RSA" and the hostname to the target,
 * and returns the method's List result. A failure inside the target surfaces as an
 * SSLPeerUnverifiedException that keeps the original as its cause.
 */
package ssl.alpn;

import okhttp3.internal.tls.CertificateChainCleaner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateChainProxy extends CertificateChainCleaner {

	public final Object target;

	public final Method method;

	public CertificateChainProxy(Object target, Method method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public final boolean equals(Object obj) { return obj instanceof CertificateChainProxy; }

	@Override
	public final int hashCode() { return 0; }

	@Override
	public final List clean(List chain, String hostname) {
		try {
			Object[] args = {
				(X509Certificate[]) chain.toArray(new X509Certificate[chain.size()]),
				"RSA",
				hostname
			};
			return (List) method.invoke(target, args);
		} catch (InvocationTargetException e) {
			SSLPeerUnverifiedException error = new SSLPeerUnverifiedException(e.getMessage());
			error.initCause(e);
			// SSLPeerUnverifiedException is checked and clean declares no exceptions, so it is
			// thrown through sneakyThrow. The throw keyword satisfies the compiler's need for a
			// result.
			throw sneakyThrow(error);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
