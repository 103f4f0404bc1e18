/*
 * Callback through which a request hands back its single result as an Object.
 */
package app.request;

/**
 * Receives the result of a request.
 */
public interface ResultCallback {
    void onResult(Object result);
}
