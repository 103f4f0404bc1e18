/*
 * Runs one of three background jobs chosen by the constructor, storing differently typed values in
 * the shared Object fields. Mode 0 fetches a URL with a GET and mode 1 reads a file; both hand the
 * resulting bytes to a ScriptRunTask on the main executor. Mode 2 runs a hex template script for a
 * TemplateSession and applies its styles to a SpannedBuffer. It then posts a LoadResult to
 * LiveData and queues an ActionRunnable for the session.
 */
package app.tasks;

import app.archive.ActionRunnable;

import app.archive2.EditorView;

import app.editor.ui.DocumentTab;

import app.files.AppExecutors;
import app.files.AppUtils;

import app.vfs.FilePath;

import app.hex.lua.LuaBridge;

import app.hexedit.template.DataSource;
import app.hexedit.template.LoadResult;
import app.hexedit.template.TemplateSession;

import app.photo.ImageAdapterHost;

import com.dratenex.openapi.NmmApi;
import com.dratenex.openapi.hex.template.style.BuildStyles;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Call;

import app.spinner.DelegatingCallbacks;

import app.commons.hex.SpannedBuffer;
import mao.commons.jlua.LuaState;

public final class NetworkTask implements Runnable {
    /**
     * 0 for the URL fetch, 1 for the file read, 2 for the template run; fixed by which constructor
     * is used.
     */
    public final int mode;
    public final Object api;
    /**
     * request and source change roles between constructors: request holds the headers, the
     * FilePath or the SpannedBuffer, and source holds the URL, the charset or the DataSource.
     */
    public final Object request;
    public final Object source;
    public final AppExecutors executor;
    /**
     * Holds the LuaState for modes 0 and 1 and the MutableLiveData for mode 2.
     */
    public final Object lua;

    public NetworkTask(NmmApi api, String url, HashMap headers,
                       AppExecutors executor, LuaState lua) {
        mode = 0;
        this.api = api;
        this.source = url;
        this.request = headers;
        this.executor = executor;
        this.lua = lua;
    }
    public NetworkTask(NmmApi api, FilePath fp, String charset,
                       AppExecutors executor, LuaState lua) {
        mode = 1;
        this.api = api;
        this.request = fp;
        this.source = charset;
        this.executor = executor;
        this.lua = lua;
    }
    public NetworkTask(
            TemplateSession session,
            DataSource source,
            SpannedBuffer spanned,
            androidx.lifecycle.MutableLiveData liveResult,
            AppExecutors executor
    ) {
        mode = 2;
        this.api = session;
        this.source = source;
        this.request = spanned;
        this.lua = liveResult;
        this.executor = executor;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0 : {
                NmmApi api = (NmmApi) this.api;
                String url = (String) this.source;
                HashMap headers = (HashMap) this.request;
                AppExecutors executor = this.executor;
                LuaState lua = (LuaState) this.lua;
                try {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    TimeUnit unit = TimeUnit.SECONDS;
                    builder.connectTimeout(30, unit);
                    builder.readTimeout(30, unit);
                    builder.writeTimeout(30, unit);
                    OkHttpClient client = builder.build();
                    // No method or body is set, so the builder sends its default GET with the
                    // given headers.
                    Request.Builder bridge = new Request.Builder();
                    bridge.url(url);
                    Headers headerNew = Headers.of(headers);
                    bridge.headers(headerNew);
                    Call newCall = client.newCall(bridge.build());
                    // try-with-resources closes the response even if reading the body fails; the
                    // bytes go to ScriptRunTask in mode 2.
                    try (Response response = newCall.execute()) {
                        byte[] data = response.body().bytes();
                        executor.mainExecutor.execute(new ScriptRunTask(api, lua, data, 2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(api.getContext(), e);
                }
                return;
            }
            case 1 : {
                NmmApi api = (NmmApi) this.api;
                FilePath fp = (FilePath) this.request;
                String charset = (String) this.source;

                AppExecutors executor = this.executor;
                LuaState lua = (LuaState) this.lua;
                try (InputStreamReader reader = new InputStreamReader(
                        new BufferedInputStream(
                                fp.openInputStream()), charset)
                ) {
                    // The file length only sizes the buffer up front; the buffer grows if the
                    // UTF-8 output is longer.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream((int) fp.length());
                    OutputStreamWriter writer = new OutputStreamWriter(baos, StandardCharsets.UTF_8);
                    // Text is decoded with the caller's charset and re-encoded as UTF-8, so the
                    // script gets UTF-8 bytes; e.g. a one-byte Latin-1 é becomes two bytes.
                    DocumentTab.copy(reader, writer);
                    // Closing the writer flushes its encoder into baos; reading the array before
                    // this could miss the last characters.
                    writer.close();
                    byte[] data = baos.toByteArray();
                    executor.mainExecutor.execute(new ScriptRunTask(api, lua, data, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(api.getContext(), e);
                }
                return;
            }
            default : {
                TemplateSession session = (TemplateSession) api;
                DataSource source = (DataSource) this.source;
                SpannedBuffer spanned = (SpannedBuffer) this.request;
                androidx.lifecycle.MutableLiveData liveResult = (androidx.lifecycle.MutableLiveData) this.lua;
                AppExecutors executor = this.executor;

                // running stays true for the whole script run and is cleared on both exit paths
                // before a result is posted.
                session.running = true;
                Exception failure = null;
                // anything thrown past the inner handler still publishes the styles and an empty result
                try {
                    try {
                        byte[] request = source.readBytes();
                        // The chunk is loaded under the data source's file name, then a group and
                        // a stream are pushed as its two arguments for call(2, 0).
                        session.interpreter.loadBuffer(source.fileName(), request);
                        LuaBridge.pushGroup(session.runner, session.interpreter, session.hexSource, session.root);

                        LuaBridge.pushStream(session.interpreter, session.hexSource);

                        session.interpreter.call(2, 0);
                    } catch (Exception e) {
                        failure = e;
                        LuaState st = session.interpreter;
                        if (st != null && session.cancelled) {
                            ImageAdapterHost r = session.runner;
                            if (r != null) r.releaseAll(st);
                            session.interpreter = null;
                            st.close();
                        }
                    }
                } catch (Throwable t) {
                    if (session.interpreter != null) {
                        BuildStyles.dispatchStyles(session.root, session.hexSource, session.interpreter,
                                new DelegatingCallbacks(1, spanned),
                                new ImageAdapterHost(EditorView.obtainShared())
                        );
                    }
                    session.running = false;
                    liveResult.postValue(new LoadResult(null));
                    throw t;
                }
                // Styles are dispatched into the SpannedBuffer only while the session still holds
                // an interpreter, which includes a failed run that was not cancelled.
                if (session.interpreter != null) {
                    BuildStyles.dispatchStyles(session.root, session.hexSource, session.interpreter,
                            new DelegatingCallbacks(1, spanned),
                            new ImageAdapterHost(EditorView.obtainShared())
                    );
                }
                session.running = false;
                // failure is null when the script ran without an Exception.
                liveResult.postValue(new LoadResult(failure));
                // Queued only on this normal exit, after the result has been posted.
                executor.mainExecutor.execute(new ActionRunnable(23, session));
                return;
            }
        }
    }
}
