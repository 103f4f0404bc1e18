/*
 * Declares the two codec operations an exchange uses, reading response headers and getting the
 * connection. It also holds a Connection class built from a Pool and a Route, whose other public
 * fields start at their defaults (null, false and 0) and are changed by outside code.
 */
package oc;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Route;

/**
 * The HTTP codec of MultiRoleHolder's exchange role (kind 18): readResponseHeaders reads the
 * response headers (null for an interim 100-continue when expectContinue is set), connection gives
 * the connection it runs on.
 * OkHttp's own codec and connection keep these members package-private.
 */
public interface ExchangeCodec {
    Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

    Connection connection();

    /**
     * Failure counters of a connection, guarded by its pool b: h is set for a multiplexed
     * connection, k stops new exchanges, l counts route failures, m successes and n refused streams.
     */
    final class Connection {
        public final Pool b;
        public final Route c;
        public Object h;
        public boolean k;
        public int l;
        public int m;
        public int n;

        public Connection(Pool pool, Route route) {
            // The pool goes to b and the route to c; both are final and fixed for the connection's
            // life.
            this.b = pool;
            this.c = route;
        }
    }

    /**
     * a records a failed route so later connections avoid it.
     */
    interface Pool {
        void a(Route route, IOException e);
    }
}
