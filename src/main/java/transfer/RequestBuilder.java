/*
 * Fluent builder: url() and method() return this so calls chain, and build() turns the collected
 * fields into one OkHttp Request.
 */
package transfer;

import http.Headers;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects the URL, method, body and header set of one WebDAV request and builds the OkHttp
 * request from them. headers starts empty and may be replaced or changed before build().
 */
public final class RequestBuilder {
    public final int kind;
    public String url;
    /**
     * The method stays GET with no body until method() is called.
     */
    public String method = "GET";
    public RequestBody body;
    public Object headers = new Headers(0);

    public RequestBuilder(int kind) {
        this.kind = kind;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder method(String method, RequestBody body) {
        this.method = method;
        this.body = body;
        return this;
    }

    public Request build() {
        // headers must still hold a Headers object when build() runs. OkHttp's method() checks the
        // body against the method name; for example, GET with a body throws.
        return new Request.Builder().url(url).headers(((Headers) headers).build()).method(method, body).build();
    }
}
