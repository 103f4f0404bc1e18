/*
 * Performs a blocking HTTP POST with OkHttp and feeds the response body to a Lua script on the
 * main executor. run() builds a client with 30-second connect, read and write timeouts and sends
 * the headers map as the request headers. The body bytes go to a ScriptRunTask in mode 1. Any
 * Exception is printed and shown in a dialog using the api's context.
 */
package app.tasks;


import app.files.AppExecutors;
import app.files.AppUtils;

import com.dratenex.openapi.NmmApi;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.RequestBody;

import mao.commons.jlua.LuaState;

public final class HttpPostTask implements Runnable {
    public final NmmApi api;
    public final HashMap headers;
    public final byte[] body;
    public final String url;
    public final AppExecutors executor;
    public final LuaState lua;

    public HttpPostTask(NmmApi api, HashMap headers, byte[] body, String url, AppExecutors executor, LuaState lua) {
        this.api = api;
        this.headers = headers;
        this.body = body;
        this.url = url;
        this.executor = executor;
        this.lua = lua;
    }

    @Override
    public void run() {
        NmmApi api = this.api;
        HashMap headers = this.headers;
        byte body[] = this.body;
        String url = this.url;
        AppExecutors executor = this.executor;
        LuaState lua = this.lua;

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(30, unit);
            builder.readTimeout(30, unit);
            builder.writeTimeout(30, unit);
            OkHttpClient client = builder.build();
            Object CONTENT_TYPE = "Content-Type";
            // Content-Type is read from the same map that later becomes the request headers, so it
            // is sent as a header as well as used for the body's media type.
            String mediaTypeArg = (String)headers.get(CONTENT_TYPE);

            MediaType mediaType;
            RequestBody requestBody;

            try {
                // A missing or unparsable Content-Type leaves mediaType null instead of failing
                // the request.
                mediaType = mediaTypeArg == null ? null : MediaType.get(mediaTypeArg);
            } catch (IllegalArgumentException e) {
                mediaType = null;
            }
            requestBody = com.bumptech.glide.d_2.m(mediaType, body);

            Request.Builder bridge = new Request.Builder();
            bridge.url(url);

            Headers headerNew = Headers.of(headers);
            bridge.headers(headerNew);
            bridge.method("POST", requestBody);

            Call newCall = client.newCall(bridge.build());

            // execute() blocks this thread until the response arrives; only the script step runs
            // on mainExecutor.
            Response response = newCall.execute();
            try {
                byte[] data = response.body().bytes();
                executor.mainExecutor.execute(new ScriptRunTask(api, lua, data, 1));
            } catch (Throwable throwable) {
                try {
                    response.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }
                throw throwable;
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(api.getContext(), e);
        }
    }
}
