package app.tasks;

import app.archive2.BridgeHttp;

import app.files.AppExecutors;
import app.files.AppUtils;

import com.dratenex.openapi.NmmApi;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kc.b0_2;
import kc.p_2;
import kc.s_2;
import kc.t_2;
import kc.u_2;
import kc.w_2;
import kc.y_2;

import mao.commons.jlua.LuaState;

/**
 * Sends the body as an HTTP POST off the main thread, then hands the response bytes to the Lua
 * callback on the main thread.
 */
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
            t_2 builder = new t_2();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.u = lc.c_2.b();
            builder.w = lc.c_2.b();
            builder.x = lc.c_2.b();
            u_2 client = new u_2(builder);
            Object CONTENT_TYPE = "Content-Type";
            // A missing Content-Type header gives null here.
            String mediaTypeArg = (String)headers.get(CONTENT_TYPE);

            s_2 mediaType;
            y_2 requestBody;

            try {
                mediaType = s_2.a(mediaTypeArg);
            } catch (IllegalArgumentException e) {
                // An unparsable media type is dropped rather than failing the request.
                mediaType = null;
            }
            requestBody = com.bumptech.glide.d_2.m(mediaType, body);

            BridgeHttp bridge = new BridgeHttp(3);
            bridge.setUrl(url);

            p_2 headerNew = p_2.f(headers);
            bridge.buffer = headerNew.e();
            bridge.setMethod("POST", requestBody);

            w_2 newCall = w_2.c(client, bridge.build());

            b0_2 response = newCall.a();
            try {
                byte[] data = response.l.K();
                // Mode 1 marks the callback as coming from a POST.
                executor.mainExecutor.execute(new ScriptRunTask(api, lua, data, 1));
            } catch (Throwable throwable) {
                // Closes the response on failure and attaches any close error to the original one
                // before rethrowing.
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
