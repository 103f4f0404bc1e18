/*
 * Declares one method that turns an OkHttp Response into an Object.
 */
package app.parser;

import okhttp3.Response;

public interface Parser {
    Object parse(Response source);
}
